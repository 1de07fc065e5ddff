/*
 * Shows the current user's guild profile loaded through presenter.loadGuildInfo: header images,
 * name, notice, manifesto, member count, the first five members and the message switches. The
 * all-banned switch appears only when role is 1. Tapping a switch row does not flip the switch
 * locally; it sends the inverse of the shown state, and the result callbacks set the switch from
 * the response or from the value sent. Clearing chat records stamps a time into the GuildCache
 * record. When leaving, the result intent carries PARAMS_REFRESH_GROUP_INFO and a
 * "params_group_result" code: 3 after clearing records, 2 after removing members, 1 after the
 * destroy result.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.group.presenter.GuildManageContract;
import com.weldalin.mzcz.group.presenter.GuildManagePresenter;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildMemberBinder;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.mvp.view.write.guild.member.GuildMemberActivity;
import com.weldalin.mzcz.mvp.view.write.guild.notify.GuildChannelNoticeActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Desc: 我的公会信息
 */

public class GuildSelfInfoActivity extends BaseActivity<GuildManageContract.View2, GuildManageContract.Presenter, Object>
        implements GuildManageContract.View2, View.OnClickListener,
        GuildMemberCallback {
    /**
     * Request codes for startActivityForResult. Only REQUEST_INVITE_FRIEND, REQUEST_EDIT_NOTICE
     * and REQUEST_REFRESH_INFO are handled in onActivityResult.
     */
    private static final int REQUEST_INVITE_FRIEND = 1;
    private static final int REQUEST_REFRESH_INFO = 2;
    private static final int REQUEST_EDIT_NOTICE = 3;
    private static final int REQUEST_HOME_DETAIL = 5;
    private static final String EXTRA_GUILD_ID = "params_guild_id";
    public static final String PARAMS_REFRESH_GROUP_INFO = "PARAMS_REFRESH_GROUP_INFO";
    private static final String EXTRA_FROM_CHAT = "PARAMS_FROM_CHAT";

    private TextView notifyText;
    private ImageView iconBgImage, iconImage;
    private TextView nameText, manifestoText;
    private Switch notDisturbSwitch, pingBiSwitch;
    private Switch allBannedSwitch;
    /**
     * Group status last sent by the all-banned toggle, either 1 or 2. updateGroupData sets the
     * switch from it.
     */
    private int sentGroupStatus;
    private TextView memberCountText;
    private MultiTypeListAdapter<GuildMemberDto> memberAdapter;
    /**
     * Null until getGuildInfoResult succeeds. Until then onClick handles only back, and
     * getGroupCode returns "".
     */
    private GuildInfoDto guildInfo;
    private ArrayList<SimpleOptionVo> moreOptions;

    private String guildId;
    /**
     * Set by clearChatRecord, so that onBackPressed adds result code 3.
     */
    private boolean recordsCleared;
    private View allBannedContainer;

    /**
     * EXTRA_FROM_CHAT is always false when started from here.
     */
    public static void start(Activity activity, String guildId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuildSelfInfoActivity.class).putExtra(EXTRA_GUILD_ID, guildId).putExtra(EXTRA_FROM_CHAT, false), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the values are in place when the base onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_self_info);
    }

    private RecyclerView recyclerView;

    @Override
    protected void initViews() {
        final View back = findViewById(R.id.back);
        final View share = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(back, share);
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        guildId = getIntent().getStringExtra(EXTRA_GUILD_ID);
        notifyText = findViewById(R.id.textGuildNotify);
        notifyText.setOnClickListener(this);
        findViewById(R.id.textGuildNotifyTitle).setOnClickListener(this);
        iconBgImage = findViewById(R.id.imageGuildIconBg);
        iconImage = findViewById(R.id.imageGuildIcon);
        nameText = findViewById(R.id.textGuildName);
        manifestoText = findViewById(R.id.textGuildManifesto);
        findViewById(R.id.notDisturbWrapper).setOnClickListener(this);
        notDisturbSwitch = findViewById(R.id.switchNotDisturb);
        findViewById(R.id.pingBiWrapper).setOnClickListener(this);
        pingBiSwitch = findViewById(R.id.switchPingBi);
        allBannedContainer = findViewById(R.id.allBannedWrapper);
        findViewById(R.id.allBannedWrapper).setOnClickListener(this);
        allBannedSwitch = findViewById(R.id.switchAllBanned);
        findViewById(R.id.textCleanRecord).setOnClickListener(this);

        initMemberList();

        // Called last so that every view the result callback writes to has already been found.
        presenter.loadGuildInfo(guildId);
    }

    private void initMemberList() {
        recyclerView = findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        memberAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        memberAdapter.register(GuildMemberDto.class, new GuildMemberBinder(this));
        recyclerView.setAdapter(memberAdapter);

        memberCountText = findViewById(R.id.count);
        memberCountText.setOnClickListener(this);
    }

    @Override
    public void getGuildInfoResult(GuildInfoDto groupInfoNet, String error) {
        // An error is shown and nothing is updated. A null body with no error gets its own message
        // just below.
        if (showError(error)) return;

        guildInfo = groupInfoNet;
        if (guildInfo == null) {
            showError("群资料获取失败");
            return;
        }

        GlideImageLoader2.loadBlurred(mContext, iconBgImage, (Object) guildInfo.groupImg);
        GlideImageLoader2.loadObject(mContext, iconImage, (Object) guildInfo.groupImg);
        nameText.setText(guildInfo.groupName);
        if (TextUtils.isEmpty(guildInfo.groupAnnouncement)) {
            notifyText.setText("会长尚未发布公告");
        } else {
            notifyText.setText(guildInfo.groupAnnouncement);
        }
        // For example, memberCnt 23 is shown as "23人".
        memberCountText.setText(String.format(Locale.CHINA, "%d人", guildInfo.memberCnt));

        notDisturbSwitch.setChecked(groupInfoNet.groupNewsNotShow);
        pingBiSwitch.setChecked(groupInfoNet.shieldingGroupNews);
        if (TextUtils.isEmpty(groupInfoNet.groupIntro)) {
            manifestoText.setText("会长尚未添加宣言");
        } else {
            manifestoText.setText(groupInfoNet.groupIntro);
        }

        memberAdapter.clearItems();
        List<GuildMemberDto> members = guildInfo.getMembers();
        // subList keeps the first five, so 8 members show 5 and 3 members show all 3. getMembers
        // must not return null.
        members = members.size() > 5 ? members.subList(0, 5) : members;
        memberAdapter.addAllItems(members);
        memberAdapter.notifyDataSetChangedSafely();

        // Only role 1 sees the all-banned row, where groupStatus 2 shows the switch as on.
        if (guildInfo.role == 1) {
            allBannedContainer.setVisibility(View.VISIBLE);
            allBannedSwitch.setChecked(groupInfoNet.groupStatus == 2);
        } else {
            allBannedContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, and PARAMS_REFRESH_GROUP_INFO is always true
        // when leaving by back.
        Intent result = getIntent();
        result.putExtra(PARAMS_REFRESH_GROUP_INFO, true);
        if (recordsCleared) {
            result.putExtra("params_group_result", 3);
        }
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
            return;
        }

        // Every action below needs the loaded guild data.
        if (guildInfo == null) return;

        switch (id) {
            case R.id.notDisturbWrapper:
                GroupUpdateMemberConfigParams updateMemberConfigParams = new GroupUpdateMemberConfigParams();
                // Asks for the inverse of the shown state. updateGroupMemberInfoResult then sets
                // the switch from the server's reply; the shielding row below works the same way.
                updateMemberConfigParams.groupNewsNotShow = !notDisturbSwitch.isChecked();
                updateMemberConfigParams.groupCode = guildId;
                updateMemberConfigParams.userUuid = SessionManager.getSelf().uuid;
                presenter.updateMemberConfig(updateMemberConfigParams);
                break;
            case R.id.pingBiWrapper:
                updateMemberConfigParams = new GroupUpdateMemberConfigParams();
                updateMemberConfigParams.shieldingGroupNews = !pingBiSwitch.isChecked();
                updateMemberConfigParams.groupCode = guildId;
                updateMemberConfigParams.userUuid = SessionManager.getSelf().uuid;
                presenter.updateMemberConfig(updateMemberConfigParams);
                break;
            case R.id.allBannedWrapper:
                UpdateGroupParams updateGroupParams = new UpdateGroupParams();
                updateGroupParams.groupCode = guildId;
                // Sends the opposite of the shown state: a switch showing on (status 2) requests
                // 1, and off requests 2. updateGroupData sets the switch to it after success.
                updateGroupParams.groupStatus = sentGroupStatus = allBannedSwitch.isChecked() ? 1 : 2;
                presenter.updateGroup(updateGroupParams);
                break;
            case R.id.count:
                GuildMemberActivity.start(mActivity, 0, getGroupCode());
                break;
            case R.id.textGuildNotify:
            case R.id.textGuildNotifyTitle:
                // After RESULT_OK, onActivityResult reloads the notice text from GuildCache rather
                // than from the returned intent.
                GuildChannelNoticeActivity.start(mActivity, getGroupCode(), REQUEST_EDIT_NOTICE);
                break;
            case R.id.share:
                // The options are built once. Position 0 opens the guild home page and position 1
                // opens a report for the guild card.
                if (moreOptions == null) {
                    moreOptions = new ArrayList<>(2);
                    moreOptions.add(new SimpleOptionVo("查看公会主页"));
                    moreOptions.add(new SimpleOptionVo("举报公会"));
                }
                BottomMenuDialog.newInstance(moreOptions)
                        .setListener((BottomMenuDialog.OnMenuItemClickListener) position -> {
                            GuildCardVo guildCardVo = GuildCache.getInstance().toCardVo(guildInfo);
                            switch (position) {
                                case 0:
                                    GuildHomeDetailActivity.start(mActivity, guildId, REQUEST_HOME_DETAIL);
                                    break;
                                case 1:
                                    ReportActivity.start(this, new ReportInfo(guildCardVo));
                                    break;
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.textCleanRecord:
                ConfirmDialog.newInstanceWithButtons("清空聊天记录", "清空聊天记录将无法查询过往的聊天信息，是否确认清空？", "清空", "不清空")
                        .setListener((valid, bundle) -> {
                            if (valid) {
                                clearChatRecord();
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }

    private void clearChatRecord() {
        // Stores the clear time in milliseconds on the cached guild record and saves it.
        GuildInfo guildInfo = GuildCache.INSTANCE.findGuild(getGroupCode());
        guildInfo.clearMsgRecodeTime = System.currentTimeMillis();
        GuildCache.INSTANCE.saveOrUpdate(guildInfo);
        showSuccess("清除成功");
        recordsCleared = true;
    }

    @Override
    public void updateGroupMemberInfoResult(GroupUpdateConfigDto netData, String error) {
        if (showError(error)) return;
        // The switches take the server's reply, which is then copied into the cached guild record
        // so the cache matches the screen.
        notDisturbSwitch.setChecked(netData.msgSet.groupNewsNotShow);
        pingBiSwitch.setChecked(netData.msgSet.shieldingGroupNews);

        GuildInfo guildInfo = GuildCache.INSTANCE.findGuild(guildId);
        guildInfo.guildNewsNotShow = notDisturbSwitch.isChecked();
        guildInfo.shieldingGuildNews = pingBiSwitch.isChecked();
        GuildCache.getInstance().saveOrUpdate(guildInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK before the request codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INVITE_FRIEND:
                    // The picked friends' uids come back under "uid_multi".
                    if (data == null) return;
                    presenter.inviteMembers(getGroupCode(), data.getStringArrayListExtra("uid_multi"));
                    break;
                case REQUEST_EDIT_NOTICE:
                    // The notice is read from the cached guild, which findOrFetchGuild may load
                    // when it is missing.
                    GuildInfo guildInfo = GuildCache.INSTANCE.findOrFetchGuild(getGroupCode());
                    if (guildInfo != null) {
                        notifyText.setText(guildInfo.guildNotice);
                    }
                    break;
                case REQUEST_REFRESH_INFO:
                    presenter.loadGuildInfo(getGroupCode());
                    break;
            }
        }
    }

    @Override
    protected GuildManagePresenter initPresenter() {
        return new GuildManagePresenter();
    }

    @Override
    public String getGroupCode() {
        // Returns "" before the guild loads. Invite, notice and member screens launched from here
        // use this code.
        return guildInfo == null ? "" : guildInfo.groupCode;
    }

    @Override
    public void showUserHomepage(String memberUuid) {
        HomepageActivity.groupChatStart(this, guildInfo.groupCode, memberUuid);
    }

    @Override
    public void inviteUser() {
        SelectFriendActivity.startMulti(this, REQUEST_INVITE_FRIEND, "邀请新成员", null);
    }

    @Override
    public void inviteUser(String error) {
        if (!showError(error)) {
            showSuccess("已发出邀请");
        }
    }

    @Override
    public void removeMembersListResult(String error) {
        // On success this reports result code 2 and closes the screen.
        if (showError(error)) return;
        Intent result = getIntent();
        result.putExtra("params_group_result", 2);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void destroyGuildResult(String error) {
        // On success this sets result code 1 on the launching intent for the caller.
        if (showError(error)) return;
        Intent result = getIntent();
        result.putExtra("params_group_result", 1);
        setResult(RESULT_OK, result);
    }

    @Override
    public void updateGroupData(String error) {
        if (!showError(error)) {
            // On success the switch is set locally to the value sent instead of reloading.
            allBannedSwitch.setChecked(sentGroupStatus == 2);
        }
    }
}
