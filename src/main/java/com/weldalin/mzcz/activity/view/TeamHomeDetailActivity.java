/*
 * Shows a team's home page: header and blurred background, notice, a member grid, the
 * do-not-disturb switch, and manager-only entries. The first load is presenter.getGuildInfo(null).
 * getGuildInfoResult then stores homeDto and fills the views. Child screens that return RESULT_OK
 * trigger a reload through getGroupCode, which prefers homeDto's team code over the intent extra.
 * Every click except back is ignored until homeDto is loaded. Leaving the team goes through the
 * menu on the share view. Clearing chat records only stamps a local time and flags the result that
 * onBackPressed returns to the caller.
 */
package com.weldalin.mzcz.activity.view;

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
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.db.TeamMemberManager;
import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.view.team.TeamHomeMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.team.presenter.TeamHomeContract;
import com.weldalin.mzcz.team.presenter.TeamHomePresenterImpl;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeamHomeDetailActivity extends BaseActivity<TeamHomeContract.TeamHomeView, TeamHomeContract.TeamHomePresenter, Object> implements
    TeamHomeContract.TeamHomeView, View.OnClickListener, GuildMemberCallback {

    /**
     * Request codes for child screens; onActivityResult routes on them.
     */
    private static final int REQUEST_INVITE = 1;
    private static final int REQUEST_NOTICE = 3;
    private static final int REQUEST_EDIT_INFO = 5;
    private static final int REQUEST_APPLY = 6;
    /**
     * Extra keys written by the two start overloads.
     */
    private static final String GUILD_ID_PARAM = "params_guild_id";
    private static final String FROM_CHAT_PARAM = "PARAMS_FROM_CHAT";

    private ImageView guildIconBgView;
    private ImageView guildIconView;
    private TextView guildNameView;
    private TextView manifestoView;
    private TextView memberCountView;
    private TextView notifyView;
    private View notifyStatusView;
    private Switch notDisturbSwitch;

    private View manageView;
    private View shareView;
    private View editInfoView;
    private View messageTagView;
    private MultiTypeListAdapter<TeamMemberDto> membersAdapter;
    /**
     * Holds the single "leave team" entry added in initViews; the menu listener does not look at
     * which.
     */
    private ArrayList<SimpleOptionVo> optionList = new ArrayList<>();
    /**
     * Set by clearChatRecord; it makes onBackPressed add params_group_result 3 to the result.
     */
    private boolean recordCleared;
    /**
     * Latest loaded team data, null until the first successful load; onClick and the invite
     * handlers depend on it.
     */
    private TeamHomeDto homeDto;


    @Override
    protected TeamHomePresenterImpl initPresenter() {
        return new TeamHomePresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_home);
    }


    @Override
    protected void initViews() {
        View backView = findViewById(R.id.back);
        shareView = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(backView, shareView);
        backView.setOnClickListener(this);

        shareView.setOnClickListener(this);
        findViewById(R.id.textCleanRecord).setOnClickListener(this);
        findViewById(R.id.relativeNotifyTitle).setOnClickListener(this);

        notifyStatusView = findViewById(R.id.textGuildNotifyStatus);
        notifyView = findViewById(R.id.textGuildNotify);
        notifyView.setSelected(true);
        notifyView.setOnClickListener(this);

        guildIconBgView = findViewById(R.id.imageGuildIconBg);
        guildIconView = findViewById(R.id.imageGuildIcon);
        guildNameView = findViewById(R.id.textGuildName);
        manifestoView = findViewById(R.id.textGuildManifesto);
        manageView = findViewById(R.id.linearClickManage);
        messageTagView = findViewById(R.id.viewMessageTag);
        manageView.setOnClickListener(this);
        editInfoView = findViewById(R.id.textEditBaseInfo);
        editInfoView.setOnClickListener(this);
        findViewById(R.id.notDisturbWrapper).setOnClickListener(this);
        notDisturbSwitch = findViewById(R.id.switchNotDisturb);

        optionList.add(new SimpleOptionVo("退出战队"));
        initMemberList();
        // The first load passes null; later reloads pass getGroupCode().
        presenter.getGuildInfo(null);
    }

    private void initMemberList() {
        RecyclerView rv = findViewById(R.id.rv);
        // Six columns, but the list gets at most five cells, so it fits in one row.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        rv.setLayoutManager(manager);
        // With no item animator, the clear-and-refill on each load redraws without change
        // animations.
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);

        membersAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets this activity as its GuildMemberCallback for the inviteUser() and
        // showUserHomepage calls.
        membersAdapter.register(TeamMemberDto.class, new TeamHomeMemberBinder(this));
        rv.setAdapter(membersAdapter);

        memberCountView = findViewById(R.id.count);

    }

    @Override
    public String getGroupCode() {
        // Before the first load, the code comes from the intent extra; after that it comes from
        // the loaded data.
        return homeDto == null
            ? getIntent().getStringExtra(GUILD_ID_PARAM)
            : homeDto.getTeamCode();
    }

    @Override
    public void getGuildInfoResult(TeamHomeDto dto, String msg) {
        // On a failure message, the previous homeDto and views are kept.
        if (showError(msg)) return;

        homeDto = dto;

        // A null dto with no error message is also reported, and the views are not touched.
        if (homeDto == null) {
            showError("群资料获取失败");
            return;
        }

        GlideImageLoader2.loadBlurred(mContext, guildIconBgView, homeDto.teamImg);
        GlideImageLoader2.loadObject(mContext, guildIconView, homeDto.teamImg);
        guildNameView.setText(homeDto.teamName);
        manifestoView.setText(homeDto.description);
        // For example, 3 members of a maximum of 5 shows "3/5人".
        memberCountView.setText(String.format(Locale.CHINA, "%d/%d人", homeDto.teamMemberCnt, homeDto.maxMemberCnt));

        membersAdapter.clear();
        List<TeamMemberDto> items = homeDto.members;
        // Seven members show only the first five, with no placeholder. Three members show three
        // plus an empty TeamMemberDto. add appends that placeholder to homeDto.members itself, so
        // inviteUser later iterates over it too.
        if (items.size() >= 5) {
            items = items.subList(0, 5);
        } else {
            items.add(new TeamMemberDto());
        }
        membersAdapter.addAll(items);
        membersAdapter.refresh();

        // With no notice, the empty-status hint appears and the text is cleared.
        if (TextUtils.isEmpty(homeDto.notifyContent)) {
            notifyStatusView.setVisibility(View.VISIBLE);
            notifyView.setText(null);
        } else {
            notifyStatusView.setVisibility(View.GONE);
            notifyView.setText(homeDto.notifyContent);
        }

        notDisturbSwitch.setChecked(homeDto.groupNewsNotShow);

        // Manager-only views are shown for role 1 and hidden otherwise on every refresh.
        if (homeDto.role == 1) {
            manageView.setVisibility(View.VISIBLE);
            editInfoView.setVisibility(View.VISIBLE);
        } else {
            manageView.setVisibility(View.GONE);
            editInfoView.setVisibility(View.GONE);
        }
        // There is no branch that shows the share view again, so once hidden it stays hidden for
        // this activity instance.
        if (homeDto.activityStart) {
            shareView.setVisibility(View.GONE);
        }

        // The unread marker follows hasNotReadMsg on every load.
        if (dto.hasNotReadMsg) {
            messageTagView.setVisibility(View.VISIBLE);
        } else {
            messageTagView.setVisibility(View.GONE);
        }
}

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // Back always works; every other action needs loaded data.
        if (homeDto == null) return;

        switch (v.getId()) {
            case R.id.textCleanRecord:
                ConfirmDialog.newInstanceWithButtons("清空聊天记录", "清空聊天记录将无法查询过往的聊天信息，是否确认清空？", "清空", "不清空")
                    .setListener((choose, bundle) -> {
                        if (choose) {
                            clearChatRecord();
                        }
                    })
                    .show(getSupportFragmentManager());
                break;
            // The share view opens the leave-team menu, not a share sheet.
            case R.id.share:
                showExitOptions();
                break;
            case R.id.relativeNotifyTitle:
            case R.id.textGuildNotify:
                // An empty notice opens the editor only for role 1, and other roles get no action;
                // an existing notice opens the details screen for everyone.
                if (TextUtils.isEmpty(homeDto.notifyContent)) {
                    if (homeDto.role == 1) {
                        TeamNoticeEditActivity.start(mActivity, REQUEST_NOTICE, getGroupCode(), homeDto.notifyContent);
                    }
                } else {
                    TeamNoticeDetailsActivity.start(mActivity, REQUEST_NOTICE, getGroupCode());
                }
                break;
            case R.id.textEditBaseInfo:
                TeamEditBaseInfoActivity.start(mActivity, getGroupCode(), REQUEST_EDIT_INFO);
                break;
            case R.id.linearClickManage:
                TeamApplyManagerActivity.start(mActivity, getGroupCode(), REQUEST_APPLY);
                // The unread marker is hidden as soon as the screen opens; the reload on return
                // sets it again from hasNotReadMsg.
                messageTagView.setVisibility(View.GONE);
                break;
            case R.id.notDisturbWrapper:
                // Sends the opposite of the current switch state; the switch itself changes only
                // in updateGroupMemberInfoResult after success.
                presenter.updateGroupMemberInfo(getGroupCode(), !notDisturbSwitch.isChecked());
                break;
        }
    }

    @Override
    public void inviteUser() {
        // All loaded members are collected, not only those shown in the grid. The placeholder
        // has no uuid and is skipped.
        ArrayList<String> uids = new ArrayList<>();
        for (TeamMemberDto member : homeDto.members) {
            if (!TextUtils.isEmpty(member.uuid)) {
                uids.add(member.uuid);
            }
        }
        // Opens multi-select with the current member ids.
        SelectFriendActivity.startMulti(this, REQUEST_INVITE, "招募新成员", uids);
    }

    @Override
    public void showUserHomepage(String uid) {
        HomepageActivity.start(this, uid);
    }

    /**
     * Result of presenter.inviteMembers after the friend picker returns.
     */
    @Override
    public void inviteUser(String result) {
        if (showError(result)) return;
        showSuccess("已发出邀请");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI before this screen's own handling, whatever its
        // code or result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_INVITE:
                    if (data == null) return;
                    ArrayList<String> idList = data.getStringArrayListExtra("uid_multi");
                    // homeDto is set here because the invite cell only appears after a load.
                    presenter.inviteMembers(homeDto.getTeamCode(), idList);
                    break;
                case REQUEST_NOTICE:
                    // Returning with RESULT_OK from the notice, edit-info or apply screens reloads
                    // the whole page.
                    presenter.getGuildInfo(getGroupCode());
                    break;
                case REQUEST_EDIT_INFO:
                    presenter.getGuildInfo(getGroupCode());
                    break;
                case REQUEST_APPLY:
                    // 刷新数据
                    presenter.getGuildInfo(getGroupCode());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result. It is always RESULT_OK with the refresh
        // flag, and 3 is added only after a clear.
        Intent intent = getIntent();
        intent.putExtra("PARAMS_REFRESH_GROUP_INFO", true);
        if (recordCleared) {
            intent.putExtra("params_group_result", 3);
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Starts without expecting a result and sets FROM_CHAT_PARAM to false; the overload below
     * starts for a result and sets it to true.
     */
    public static void start(Activity activity, String id) {
        Intent starter = new Intent(activity, TeamHomeDetailActivity.class);
        starter.putExtra(GUILD_ID_PARAM, id);
        starter.putExtra(FROM_CHAT_PARAM, false);
        activity.startActivity(starter);
    }

    public static void start(Activity activity, String guildId, int requestCode) {
        Intent starter = new Intent(activity, TeamHomeDetailActivity.class);
        starter.putExtra(GUILD_ID_PARAM, guildId);
        starter.putExtra(FROM_CHAT_PARAM, true);
        activity.startActivityForResult(starter, requestCode);
    }

    private void clearChatRecord() {

        // Only the local TeamInfo gets a new clear time; nothing is deleted here and the presenter
        // is not called.
        final TeamInfo teamSession = TeamInfoManager.instance.getLocal(getGroupCode());
        teamSession.clearMsgRecodeTime = System.currentTimeMillis();
        TeamInfoManager.instance.update(teamSession);
        showSuccess("清除成功");

        recordCleared = true;
    }

    private void showExitOptions() {
        BottomMenuDialog.newInstance(optionList)
            .setListener(which -> {
                // Picks the message from the local member count and the role: a single member gets
                // the disband warning, role 1 the "team stays" warning, and everyone else the
                // plain one.
                if (TeamMemberManager.getInstance().count(getGroupCode()) == 1) {
                    showExitConfirm("   退出战队后重新进入其他战队仍需支付10墨石，且该战队将会解散，是否仍要退出战队");
                } else {
                    if (homeDto.role == 1) {
                        showExitConfirm("   退出战队后重新进入仍需支付10墨石，而且战队不会解散，是否仍要退出战队");
                    } else {
                        showExitConfirm("   退出战队后重新加入仍需支付10墨石，是否确认退出战队");
                    }
                }
            })
            .show(getSupportFragmentManager());
    }

    private void showExitConfirm(String msg) {
        ConfirmDialog2.newInstance("退出战队", msg, "退出", "取消")
            .setConfirmListener((choose, bundle) -> {
                if (choose) {
                    // Leaving happens only after confirm; teamExitResult closes the screen on
                    // success.
                    presenter.exitTeam(homeDto.teamCode);
                }
            })
            .show(getSupportFragmentManager());
    }

    @Override
    public void teamExitResult(String result) {
        if (showError(result)) return;

        // Closes with RESULT_OK and the launching intent as-is.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void removeMembersListResult(String result) {
        // Handled like leaving the team: on success it returns RESULT_OK with the launching intent
        // and finishes.
        if (showError(result)) return;
        setResult(RESULT_OK, getIntent());
        finish();
    }


    @Override
    public void updateGroupMemberInfoResult(Boolean checked, String result) {
        // On failure the switch keeps its old state, because the toggle was never applied locally.
        if (showError(result)) return;

        notDisturbSwitch.setChecked(checked);
    }


}
