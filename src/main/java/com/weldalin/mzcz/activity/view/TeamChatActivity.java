/*
 * Runs a team's group chat screen on top of the shared multi-chat base, adding a countdown banner,
 * a horizontal team-member strip and a team-name title. During initViews the member adapter is
 * built and then the presenter is asked for the countdown, so getTeamCountDownResult always finds
 * the adapter in place. That result decides the banner's top margin and whether the team-info
 * block shows, starts the countdown once and replaces the member list. It also stores the activity
 * info that a tap on the banner needs. Menu callbacks from the chat kit open sharing, notice and
 * team-detail screens for the group id from getGroupId().
 */
package com.weldalin.mzcz.activity.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.dto.TeamActivityInfoDto;
import com.weldalin.mzcz.activity.bean.dto.TeamChatActivityDto;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.view.guild.NoticeDialog;
import com.weldalin.mzcz.activity.view.team.TeamMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.BaseMultiChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupChatKitActions;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.team.presenter.ChatTeamContract;
import com.weldalin.mzcz.team.presenter.TeamChatPresenterImpl;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队聊天页
 */
public class TeamChatActivity extends BaseMultiChatActivity<ChatTeamContract.ChatTeamView, ChatTeamContract.ChatTeamPresenter>
                                implements ChatTeamContract.ChatTeamView , GroupChatKitActions, View.OnClickListener {

    public static final String PARAM_GROUP_ID = "groupId";


    /**
     * Launches this screen with the group id stored under PARAM_GROUP_ID.
     */
    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, TeamChatActivity.class).putExtra(TeamChatActivity.PARAM_GROUP_ID, groupId));
    }

    @Override
    protected void initViews() {
        // Looked up before the base setup runs, so that refreshGroupInfo, which uses it without a
        // null check, finds it set if the base calls it during that setup.
        chatNameView = findViewById(R.id.textChatName);
        super.initViews();
        countDownLayout = findViewById(R.id.countDownBg);
        countDownLayout.setOnClickListener(this);
        countDownView = findViewById(R.id.textStartCountDown);
        teamInfoView = findViewById(R.id.relativeTeamInfo);
        RecyclerView menuRecycler = findViewById(R.id.recyclerTeamMember);
        menuRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        memberAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        memberAdapter.register(TeamMemberDto.class, new TeamMemberBinder());
        menuRecycler.setAdapter(memberAdapter);
        // Issued last so the member adapter above already exists when the result arrives.
        presenter.getCountDown(getGroupId(),null);
    }

    @Override
    public void getTeamCountDownResult(TeamChatActivityDto data,String errorMsg) {
        // On an error the margin drops to 44 (68 - 24), but teamInfoView keeps whatever visibility
        // it already had.
        if(showError(errorMsg)){
            ViewUtils.setMarginTop(countDownLayout, 68 - 24);
            return;
        }
        if(data==null){
            teamInfoView.setVisibility(View.GONE);
            ViewUtils.setMarginTop(countDownLayout, 68 - 24);
            return;
        }
        // Stored so a later tap on the banner can open the activity's page; it stays null until a
        // non-null result arrives.
        activityInfo = data.activityInfo;
        // 132 - 24 = 108 leaves room for the visible team-info block, against 44 when it is
        // hidden.
        ViewUtils.setMarginTop(countDownLayout, 132 - 24);
        // Has no effect once a timer exists, so a repeated result does not restart or reset the
        // running countdown.
        startCountDown(data.activityInfo.countdown);
        teamInfoView.setVisibility(View.VISIBLE);
        containsAnyChat(data.members);
    }

    /**
     *  刷新群信息
     */
    @Override
    protected void refreshGroupInfo() {
        super.refreshGroupInfo();
        // Takes the title from the locally cached team record for this group. When no record is
        // cached, the text the base set is left unchanged.
        TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(getGroupId());
        if (teamInfo != null) {
            String guildName = teamInfo.teamName;
            chatNameView.setText(guildName);
        }
    }

    @Override
    public void jumpGroupNotice(int imId) {
        // imId is ignored; the notice screen is keyed by this chat's group id, with 0 as its first
        // argument.
        TeamNoticeDetailsActivity.start(mActivity, 0,getGroupId());
    }

    @Override
    public void onClick(View v) {
        // The base handles its own clicks first, and then this screen checks for the two ids it
        // adds.
        super.onClick(v);
        if (v.getId() == R.id.titleRight) {
            TeamHomeDetailActivity.start(mActivity, getGroupId(), 30);
            return;
        }
        // Does nothing until a countdown result has filled activityInfo.
        if(v.getId() == R.id.countDownBg && activityInfo != null){
            Uri uri = Uri.parse(activityInfo.appUrl);
            // Uri.getQueryParameter returns the decoded value of the "url" parameter, or null when
            // there is none. For example, an appUrl ending in "?url=abc" opens "abc" in the web
            // screen.
            String urlStr = uri.getQueryParameter("url");
            WebActivity.start(mContext, urlStr);
        }
    }

    /**
     * Created at most once by startCountDown and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private View countDownLayout;
    private TextView countDownView;
    private MultiTypeListAdapter<TeamMemberDto> memberAdapter;
    private View teamInfoView;
    private TextView chatNameView;
    /**
     * Non-null only after a successful countdown result; it is read when the banner is tapped.
     */
    private TeamActivityInfoDto activityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_chat);
        showLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep touching
        // this screen's views after destruction.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    @Override
    public void sendLuckyMoney() {
    }

    @Override
    public void shareGroup() {
        // Shares the team card that TeamInfoManager builds for this group.
        ShareDialog.newInstance(TeamInfoManager.getInstance().getTeamCard(getGroupId()))
                   .show(getSupportFragmentManager());
    }

    @Override
    public void showNotifyDto(String groupId) {
        NoticeDialog.newInstance(groupId).show(getSupportFragmentManager());
    }

    @Override
    public void getGroupInfo(GroupInfo group) {

    }

    /**
     * Replaces the strip's contents with the given members rather than appending to them, so each
     * result shows exactly its own list.
     */
    private void containsAnyChat(List<TeamMemberDto> memberDtos) {
        if (memberAdapter == null) {
            return;
        }
        memberAdapter.clearItems();
        memberAdapter.addAllItems(memberDtos);
        memberAdapter.notifyDataSetChangedSafely();
    }

    @Override
    protected ChatTeamContract.ChatTeamPresenter initPresenter() {
        // TeamChatPresenterImpl is cast to the contract type that the base class expects.
        return (ChatTeamContract.ChatTeamPresenter) new TeamChatPresenterImpl();
    }

    /**
     * 初始化倒计时
     */
    private void startCountDown(long countDown) {
        // The null check makes this a one-shot start: the first countdown value wins for the
        // screen's lifetime.
        if(countDownTimer==null){
            // Counts down countDown milliseconds and ticks every 1000 ms. For example, 90000 gives
            // about 90 updates before onFinish.
            countDownTimer = new CountDownTimer(countDown, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownView.setText(DateUtils2.formatDayDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // At zero the banner moves back to the 44 margin and the team-info block is
                    // hidden, matching the no-data layout.
                    ViewUtils.setMarginTop(countDownLayout, 68 - 24);
                    teamInfoView.setVisibility(View.GONE);
                }
            }.start();
        }
    }

}
