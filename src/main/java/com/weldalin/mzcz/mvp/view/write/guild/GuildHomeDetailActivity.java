/*
 * Shows one guild's home screen: blurred header image, icon, name, member count, scores, notice,
 * the user's guild nickname, a grid of up to five members plus one blank entry, and a top-right
 * menu for sharing, reporting and dissolving or leaving. initViews wires the click listeners and
 * asks the presenter for guild info. getGuildInfoResult stores the returned GuildInfoDto in
 * guildInfo and fills the views from it, and until then every click except back is ignored. Child
 * screens that return RESULT_OK trigger a reload in onActivityResult, and leaving, dissolving or
 * going back all end with RESULT_OK so a caller that used startActivityForResult can refresh.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.group.presenter.GuildManageContract;
import com.weldalin.mzcz.group.presenter.GuildManagePresenter;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildMemberBinder;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildNickNameEditDialog;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildNoticeDialog;
import com.weldalin.mzcz.mvp.view.write.guild.member.GuildMemberActivity;
import com.weldalin.mzcz.mvp.view.write.guild.ranking.GuildRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.room.CreateGuildDialog;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 名称：公会首页
 */
public class GuildHomeDetailActivity extends BaseActivity<GuildManageContract.View2, GuildManageContract.Presenter, Object>
        implements View.OnClickListener, GuildMemberCallback, GuildNickNameEditDialog.GuildUpdateListener, GuildManageContract.View2 {
    /**
     * Intent extra key for the guild id; getGroupCode reads it until guildInfo has loaded.
     */
    private static final String GUILD_ID_PARAM = "params_guild_id";
    /**
     * Extra key recording whether the screen was opened from a chat room (true) or from elsewhere
     * (false).
     */
    private static final String FROM_CHAT_PARAM = "PARAMS_FROM_CHAT";
    /**
     * Request code for the friend picker, whose result carries the chosen ids under "uid_multi".
     */
    private static final int REQUEST_INVITE_MEMBERS = 1;

    /**
     * When the child returns RESULT_OK, codes 3, 5 and 6 all make onActivityResult reload guild
     * info; 6 is shared by the apply-manager screen and the member list.
     */
    private static final int REQUEST_NOTICE_EDIT = 3;       // 公告编辑回调
    private static final int REQUEST_EDIT_INFO = 5;         // 公会信息编辑回调
    private static final int REQUEST_MEMBER_MANAGE = 6;     // 成员管理编辑回调

    /**
     * Set to true on the intent that onBackPressed returns, telling the caller to refresh its
     * guild data.
     */
    public static final String PARAMS_REFRESH_GROUP_INFO = "PARAMS_REFRESH_GROUP_INFO";

    private ImageView guildIconBg;
    private ImageView guildIcon;
    private TextView guildNameText;
    private TextView memberCountText;
    private TextView guildNoticeText;
    private View manageButton;
    private View messageTag;
    private TextView dataButton;
    private TextView infoButton;
    private TextView totalScoreText;
    private TextView allRoundText;
    private TextView winOddsText;
    private TextView integralText;
    private TextView nickNameText;
    /**
     * Backs the six-column member grid, which holds at most five members followed by one empty
     * GuildMemberDto.
     */
    private MultiTypeListAdapter<GuildMemberDto> memberAdapter;
    /**
     * Null until a successful load, and reset to null if the presenter reports no data.
     */
    private GuildInfoDto guildInfo;
    /**
     * Bottom-menu rows: share and report are added in initViews at indexes 0 and 1, and index 2
     * (dissolve for role 1, leave otherwise) is appended by the first successful load.
     */
    private ArrayList<SimpleOptionVo> optionList = new ArrayList<>();

    /**
     * 从聊天房进入
     */
    public static void start(Activity activity, String guildId, int requestCode) {
        // Started for a result, so the caller receives RESULT_OK on back (with
        // PARAMS_REFRESH_GROUP_INFO), after leaving, or after dissolving.
        activity.startActivityForResult(new Intent(activity, GuildHomeDetailActivity.class)
                .putExtra(GUILD_ID_PARAM, guildId)
                .putExtra(FROM_CHAT_PARAM, true), requestCode);
    }

    public static void start(Activity activity, String guildId) {
        // Started without a request code, so the results this screen sets never reach the caller.
        activity.startActivity(new Intent(activity, GuildHomeDetailActivity.class)
                .putExtra(GUILD_ID_PARAM, guildId)
                .putExtra(FROM_CHAT_PARAM, false));
    }

    @Override
    protected void initViews() {
        // back
        View back = findViewById(R.id.back);
        View shareIcon = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(back, shareIcon);
        back.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        // 公告编辑入口
        guildNoticeText = findViewById(R.id.textGuildNotice);
        guildNoticeText.setSelected(true);
        guildNoticeText.setOnClickListener(this);

        // 快捷入口
        findViewById(R.id.imageClickGame).setOnClickListener(this);
        findViewById(R.id.imageClickChat).setOnClickListener(this);
        findViewById(R.id.textClickRanking).setOnClickListener(this);

        // 公会资料
        guildIconBg = findViewById(R.id.imageGuildIconBg);
        guildIcon = findViewById(R.id.imageGuildIcon);
        guildNameText = findViewById(R.id.textGuildName);
        dataButton = findViewById(R.id.textClickData);
        dataButton.setOnClickListener(this);

        // 管理入口
        manageButton = findViewById(R.id.linearClickManage);
        messageTag = findViewById(R.id.viewMessageTag);
        manageButton.setOnClickListener(this);
        // 公会昵称
        findViewById(R.id.linearGuildNickName).setOnClickListener(this);
        nickNameText = findViewById(R.id.textGuildNickName);

        // 公会信息
        infoButton = findViewById(R.id.textClickInfo);
        infoButton.setOnClickListener(this);

        // 成绩
        allRoundText = findViewById(R.id.textAllRound);
        totalScoreText = findViewById(R.id.textAllIntegral);
        winOddsText = findViewById(R.id.textWinOdds);
        integralText = findViewById(R.id.textIntegral);

        initMemberList();

        // Order matters, because the listener in showMoreOptions maps index 0 to share and index 1
        // to report.
        optionList.add(new SimpleOptionVo("分享公会"));
        optionList.add(new SimpleOptionVo("举报公会"));

        // The presenter gets null here, while reloads pass getGroupCode(); at this point
        // getGroupCode would return the intent's guild id.
        presenter.loadGuildInfo(null);
    }

    private void initMemberList() {
        RecyclerView recyclerView = findViewById(R.id.rv);
        // Six columns hold the five members plus the trailing blank entry in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        // With no item animator, full list replacements redraw without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        memberAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The activity is passed as the binder's GuildMemberCallback, the interface that declares
        // showUserHomepage and inviteUser.
        memberAdapter.register(GuildMemberDto.class, new GuildMemberBinder(this));
        recyclerView.setAdapter(memberAdapter);

        memberCountText = findViewById(R.id.count);
        memberCountText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // Every action below reads guildInfo or its group code, so they stay inert until a load
        // succeeds; back is handled above and always works.
        if (guildInfo == null) return;

        switch (v.getId()) {
            case R.id.textClickInfo:// 公会信息
                GuildBaseInfoActivity.start(mActivity, getGroupCode(), false);
                break;
            case R.id.textClickData:// 公会资料编辑
                GuildSelfInfoActivity.start(mActivity, getGroupCode(), REQUEST_EDIT_INFO);
                break;
            case R.id.share:        // 公会分享
                showMoreOptions();
                break;
            case R.id.textClickRanking:// 排行榜
                GuildRankingActivity.start(mContext, getGroupCode());
                break;
            case R.id.imageClickGame:// 公会游戏
                CreateGuildDialog.newInstance().show(getSupportFragmentManager());
                break;
            case R.id.imageClickChat:// 公会聊天
                GuildChatActivity.start(mContext, getGroupCode());
                break;
            case R.id.linearClickManage:// 管理进入
                GuildApplyManagerActivity.start(mActivity, REQUEST_MEMBER_MANAGE);
                // Hides the unread badge at once; the next load sets it again from hasNotReadMsg.
                messageTag.setVisibility(View.GONE);
                break;
            case R.id.count:
                GuildMemberActivity.start(mActivity, REQUEST_MEMBER_MANAGE, getGroupCode());
                break;
            case R.id.textGuildNotice:
                // With an empty notice only role 1 can act, and it opens the editor; any non-empty
                // notice opens the detail screen for every role.
                if (TextUtils.isEmpty(guildInfo.unionNotify)) {
                    // 会长进入编辑公告
                    if (guildInfo.role == 1) {
                        GuildNoticeEditActivity.start(mActivity, REQUEST_NOTICE_EDIT, getGroupCode(), guildInfo.unionNotify);
                    }
                } else {// 进入公告详情
                    GuildNoticeDetailsActivity.start(mActivity, REQUEST_NOTICE_EDIT, getGroupCode());
                }
                break;
            case R.id.linearGuildNickName:
                GuildNickNameEditDialog.newInstance(guildInfo.groupCode, guildInfo.groupNickName).show(getSupportFragmentManager());
                break;
        }
    }

    private void showMoreOptions() {
        // The menu index picks the action, so index 2 only exists after getGuildInfoResult has
        // appended it.
        BottomMenuDialog.newInstance(optionList)
                .setListener(index -> {
                    // guildInfo is set here because onClick only opens this menu after a load; the
                    // same card feeds both share and report.
                    GuildCardVo guildCardVo = GuildCache.getInstance().toCardVo(guildInfo);
                    switch (index) {
                        case 0:// 分享
                            ShareDialog.newInstance(guildCardVo).show(getSupportFragmentManager());
                            break;
                        case 1:
                            ReportActivity.start(this, new ReportInfo(guildCardVo));
                            break;
                        case 2:// 解散
                            // The same role check that chose the label for index 2 decides between
                            // dissolving and leaving.
                            if (guildInfo.role == 1) {
                                ConfirmDialog2.newInstance("解散公会", "   公会解散后将无法恢复，公会数据也将清空，是否仍要解散", "解散", "取消")
                                        .setConfirmListener((confirmed, bundle) -> {
                                            if (confirmed) {
                                                // The outcome arrives in destroyGuildResult, which
                                                // finishes the screen on success.
                                                presenter.dissolveGuild(guildInfo.groupCode);
                                            }
                                        })
                                        .show(getSupportFragmentManager());
                            } else {
                                // 退出公会
                                ConfirmDialog2.newInstance("退出公会", "   退出公会不会影响公会现有数据，重新加入需再次申请，是否仍要退出公会", "退出", "取消")
                                        .setConfirmListener((confirmed, bundle) -> {
                                            if (confirmed) {
                                                // Removes only the current user's uuid;
                                                // removeMembersListResult then closes the screen on
                                                // success.
                                                presenter.removeMembers(getGroupCode(), 1, Collections.singletonList(SessionManager.getSelf().uuid));
                                            }
                                        })
                                        .show(getSupportFragmentManager());
                            }
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any status-bar setup BaseActivity does there uses
        // these values.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_detail);
    }

    @Override
    public void getGuildInfoResult(GuildInfoDto data, String error) {
        // A non-null error is shown and ends the update, leaving guildInfo and the views as they
        // were.
        if (showError(error)) return;

        // Assigned before the null check, so a null result clears guildInfo; clicks go inert again
        // and getGroupCode falls back to the intent extra.
        guildInfo = data;

        if (guildInfo == null) {
            showError("群资料获取失败");
            return;
        }

        // 更新UI
        GlideImageLoader2.loadBlurred(mContext, guildIconBg, (Object) guildInfo.groupImg);
        GlideImageLoader2.loadObject(mContext, guildIcon, (Object) guildInfo.groupImg);
        guildNameText.setText(guildInfo.groupName);

        // For example, memberCnt 12 and maxMember 50 show "12/50人".
        memberCountText.setText(String.format(Locale.CHINA, "%d/%d人", guildInfo.memberCnt, guildInfo.maxMember));

        if (StringUtils3.isNotEmpty(guildInfo.groupNickName)){
            nickNameText.setText(guildInfo.groupNickName);
        }else {
            nickNameText.setText("尚未设置代号");
        }

        totalScoreText.setText(StringUtils2.formatChineseInt("%d", guildInfo.aggregateScore));//总积分
        integralText.setText(StringUtils2.formatChineseInt("本周公会积分 %d", guildInfo.weekScore));//本周公会积分
        allRoundText.setText(StringUtils2.formatChineseInt("总场次 %d", guildInfo.gameCount));
        // "%%" prints a literal percent sign, so a rate of 60 shows "胜率 60%".
        winOddsText.setText(StringUtils2.formatWith("胜率 %s%%", guildInfo.gameWinRate));      //胜率

        // 成员列表
        memberAdapter.clearItems();
        // For example, 8 members are cut to the first 5 plus the blank entry, making 6 cells.
        List<GuildMemberDto> members = guildInfo.getMembers();
        if (members.size() > 5) {
            // subList returns a view, so the add below inserts the blank entry into the list from
            // getMembers at position 5.
            members = members.subList(0, 5);
        }
        members.add(new GuildMemberDto());
        memberAdapter.addAllItems(members);
        memberAdapter.notifyDataSetChangedSafely();

        // The size check appends entry 2 only on the first successful load; later reloads keep
        // that label even if the role changes.
        if (optionList.size() == 2) {
            // Role 1 gets the manage entry and the data-edit button; other roles get the read-only
            // info button.
            if (guildInfo.role == 1) {
                manageButton.setVisibility(View.VISIBLE);
                dataButton.setVisibility(View.VISIBLE);
                optionList.add(new SimpleOptionVo(R.color.color_FE702A, "解散公会"));
            } else {
                optionList.add(new SimpleOptionVo(R.color.color_FE702A, "退出公会"));
                infoButton.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(guildInfo.unionNotify)) {
            guildNoticeText.setText("会长尚未添加公告");
        } else {
            guildNoticeText.setText(guildInfo.unionNotify);
        }

        // An unread notice is forced open in a dialog, and the presenter's quitGuild is then
        // called with the group code.
        if (!guildInfo.notifyReadStatus) {//强制展示
            GuildNoticeDialog.newInstance(guildInfo.unionNotify).show(getSupportFragmentManager());
            presenter.quitGuild(getGroupCode());
        }

        // Set on every load, so the badge always matches the latest hasNotReadMsg.
        if (data.hasNotReadMsg) {
            messageTag.setVisibility(View.VISIBLE);
        }else {
            messageTag.setVisibility(View.GONE);
        }
    }

    @Override
    public String getGroupCode() {
        // Before a load, or after a null result, the id comes from the launch intent.
        return guildInfo == null ? getIntent().getStringExtra(GUILD_ID_PARAM) : guildInfo.groupCode;
    }

    @Override
    public void destroyGuildResult(String error) {
        if (showError(error)) return;
        // Returns the unchanged launch intent, without the refresh flag that onBackPressed adds.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void showUserHomepage(String memberId) {// 进入公会成员主页
        HomepageActivity.groupChatStart(this, guildInfo.groupCode, memberId);
    }

    @Override
    public void inviteUser() {
        // The chosen ids come back through onActivityResult under REQUEST_INVITE_MEMBERS.
        SelectFriendActivity.startMulti(this, REQUEST_INVITE_MEMBERS, "邀请新成员", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including cancelled ones, goes to UMShareAPI before the RESULT_OK filter
        // below, so share callbacks still arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_INVITE_MEMBERS:
                if (data == null) return;
                ArrayList<String> uidList = data.getStringArrayListExtra("uid_multi");
                // The outcome is reported through inviteUser(String).
                presenter.inviteMembers(guildInfo.groupCode, uidList);
                break;
            case REQUEST_NOTICE_EDIT:
            case REQUEST_EDIT_INFO:
            case REQUEST_MEMBER_MANAGE:
                // All three child screens can change guild data, so the whole screen is reloaded.
                presenter.loadGuildInfo(getGroupCode());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Changes the launch intent in place, so the caller gets the guild id back together with
        // the refresh flag.
        intent.putExtra(PARAMS_REFRESH_GROUP_INFO, true);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();

    }

    /**
     * No-op, because this screen shows nothing from member config updates.
     */
    @Override
    public void updateGroupMemberInfoResult(GroupUpdateConfigDto data, String error) {

    }

    @Override
    protected GuildManagePresenter initPresenter() {
        return new GuildManagePresenter();
    }

    /**
     * 邀请群成员结果回调
     *
     * @param error 错误，则不为 {@code null}
     */
    @Override
    public void inviteUser(String error) {
        // Shows any error from the invite request, otherwise a success toast.
        if (showError(error)) return;
        showSuccess("已发出邀请");
    }

    @Override
    public void removeMembersListResult(String error) {
        if (showError(error)) return;
        // Leaving the guild ends the screen the same way dissolving does.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onGuildUpdateResult(String newName) {
        // Updates the cached value as well, so the nickname dialog opens with the new name next
        // time.
        guildInfo.groupNickName = newName;
        nickNameText.setText(newName);
    }

    @Override
    public void updateGroupData(String imgUrl) {
    }
}
