/*
 * Shows one team's details and lets the user apply to join it. initViews reads the team code and
 * an optional inviter uuid from the Intent and asks the presenter for the team. getTeamInfoResult
 * keeps the returned detail, fills the header, values and member grid, then shows or hides the
 * apply button by activity state and join status. Tapping apply opens a confirm dialog whose
 * positive answer sends the application, and applyResult updates the button from the response. The
 * two start overloads build the launching Intent.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyDetailDto;
import com.weldalin.mzcz.activity.bean.dto.TeamMemberDto;
import com.weldalin.mzcz.activity.view.team.TeamHomeMemberBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.team.presenter.TeamApplyContract;
import com.weldalin.mzcz.team.presenter.TeamApplyPresenterImpl;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeamApplyDetailActivity extends BaseActivity<TeamApplyContract.TeamApplyView, TeamApplyContract.TeamApplyPresenter, Object> implements TeamApplyContract.TeamApplyView, View.OnClickListener {

    /**
     * Intent extra keys; the start methods write them, and initViews reads the team code and
     * inviter uuid.
     */
    private static final String guildIdKey = "params_guild_id";
    // 从聊天跳转过来标记
    private static final String fromChatFlagKey = "PARAMS_FROM_CHAT";
    // 邀请的uuid
    private static final String inviteUuidKey = "mInviteUuid";
    /**
     * Inviter uuid from the Intent; it is null when the screen is opened through start(Activity,
     * String) and is passed unchanged to applyToTeam.
     */
    private String inviteUuid;
    /**
     * Last loaded detail; it stays null until getTeamInfoResult receives a non-null result, and
     * while null it blocks the apply click and makes getGroupCode read the Intent instead.
     */
    private TeamApplyDetailDto teamDetail;

    private ImageView guildIconBgView;
    private ImageView guildIconView;
    private TextView guildNameView;
    private TextView manifestoView;
    private TextView createTimeView;
    private TextView teamValueView;
    private TextView hotValueView;
    private MultiTypeListAdapter<TeamMemberDto> memberAdapter;
    private TextView memberCountView;
    private TextView applyButton;
    private TextView applyTipView;

    /**
     * Supplies the presenter that serves getTeamInfo and applyToTeam for this screen.
     */
    @Override
    protected TeamApplyPresenterImpl initPresenter() {
        return new TeamApplyPresenterImpl();
    }

    /**
     * Binds views and listeners first, then requests the team; the answer comes back through
     * getTeamInfoResult.
     */
    @Override
    protected void initViews() {
        View backButton = findViewById(R.id.back);
        ViewUtils2.clearFocuses(backButton);
        backButton.setOnClickListener(this);

        guildIconBgView = findViewById(R.id.imageGuildIconBg);
        guildIconView = findViewById(R.id.imageGuildIcon);
        guildNameView = findViewById(R.id.textGuildName);
        manifestoView = findViewById(R.id.textGuildManifesto);
        createTimeView = findViewById(R.id.textCreateTime);
        teamValueView = findViewById(R.id.textTeamValue);
        hotValueView = findViewById(R.id.textTeamHotValue);
        applyButton = findViewById(R.id.textClickApply);
        applyButton.setOnClickListener(this);
        applyTipView = findViewById(R.id.textApplyTip);

        initMemberList();

        // guildId is null if the extra is absent and is passed to the presenter as it is.
        String guildId = getIntent().getStringExtra(guildIdKey);
        inviteUuid = getIntent().getStringExtra(inviteUuidKey);
        presenter.getTeamInfo(guildId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class sees a transparent, non-dark status bar
        // when its onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_apply);
    }

    /**
     * Six-column member grid with no item animation; setHasFixedSize tells the RecyclerView its
     * own size does not depend on adapter content.
     */
    private void initMemberList() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 6));
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        memberAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        memberAdapter.register(TeamMemberDto.class, new TeamHomeMemberBinder(null));
        rv.setAdapter(memberAdapter);
        memberCountView = findViewById(R.id.count);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any handling, including back.
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // The dialog needs the loaded team name, so apply taps before a load succeeds, or after
        // one that returned null, do nothing.
        if (teamDetail == null) return;
        if (v.getId() == R.id.textClickApply) {
            ConfirmDialog.newInstanceWithButtons(  // @formatter:off
                "战队助力",
                "申请加入战队，审核通过后需支付10墨石，是否确认要申请加入"+teamDetail.teamName+"战队？",
                "加入", "取消"  // @formatter:on
            ).setListener((ok, tag) -> {
                if (ok) {
                    presenter.applyToTeam(getGroupCode(), inviteUuid);
                }
            }).show(getSupportFragmentManager());
        }
    }

    /**
     * Uses the loaded detail's teamCode when present, else the launching extra; for example,
     * before the response arrives it returns the guildId the screen was started with.
     */
    public String getGroupCode() {
        return teamDetail == null ? getIntent().getStringExtra(guildIdKey) : teamDetail.getTeamCode();
    }

    @Override
    public void getTeamInfoResult(TeamApplyDetailDto teamDetail, String errorMessage) {
        // When showError reports an error, the earlier detail is kept and nothing is redrawn.
        if(showError(errorMessage)) {
            return;
        }
        // Assigned before the null check, so a null result also clears any earlier detail and
        // blocks further apply taps.
        this.teamDetail = teamDetail;
        if(this.teamDetail == null) {
            showError("群资料获取失败");
            return;
        }
        // The same image is loaded twice: blurred as the background and plain as the icon.
        GlideImageLoader2.loadBlurred(mContext, guildIconBgView, this.teamDetail.teamImg);
        GlideImageLoader2.loadObject(mContext, guildIconView, this.teamDetail.teamImg);
        guildNameView.setText(this.teamDetail.teamName);
        manifestoView.setText(this.teamDetail.description);
        // Pattern yyyy.MM.dd gives a four-digit year, then two-digit month and day, separated by
        // dots.
        createTimeView.setText(DateUtils2.formatMillis(this.teamDetail.createTime, "yyyy.MM.dd"));
        // The team value and hot value lines both show the same integral figure.
        teamValueView.setText(StringUtils2.formatChineseInt("%d助力值", this.teamDetail.integral));
        hotValueView.setText(StringUtils2.formatChineseInt("%d助力值", this.teamDetail.integral));
        // For example, 8 members out of 50 gives "8/50人"; a fixed locale keeps the numbers
        // formatted the same on every device.
        memberCountView.setText(String.format(Locale.CHINA, "%d/%d人", this.teamDetail.teamMemberCnt, this.teamDetail.maxMemberCnt));

        // Clearing before adding keeps repeated loads from duplicating members in the grid.
        memberAdapter.clearItems();
        List<TeamMemberDto> items = this.teamDetail.members;
        memberAdapter.addAllItems(items);
        memberAdapter.notifyDataSetChangedSafely();

        // While an activity runs, both button and tip are hidden whatever the join status.
        if (teamDetail.activityStart) { // 活动隐藏加入按钮
            applyButton.setVisibility(View.GONE);
            applyTipView.setVisibility(View.GONE);
        } else {
            // addStatus 0 (not joined) shows an enabled button; 1 (pending) shows it disabled and
            // labelled 审核中; 2 (joined) hides button and tip; any other value leaves visibility as
            // the layout set it.
            switch (this.teamDetail.addStatus) {
                case 0:
                case 1: {
                    applyTipView.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    if(this.teamDetail.addStatus == 1) {
                        applyButton.setText("审核中");
                    }
                    applyButton.setEnabled(this.teamDetail.addStatus == 0);
                    break;
                }
                case 2: {
                    applyButton.setVisibility(View.GONE);
                    applyTipView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void applyResult(GroupResultDto dto, String errorMessage) {
        // On failure the button is hidden outright, so the user cannot apply again from this
        // screen.
        if (showError(errorMessage)) {
            applyButton.setVisibility(View.GONE);
            return;
        }
        // resultCode 1 means the application awaits review, so the button stays visible, disabled
        // and relabelled; any other code is treated as joining at once and hides the button.
        if (dto.resultCode == 1) {
            showSuccess("申请成功，等待审核");
            applyButton.setEnabled(false);
            applyButton.setText("审核中");
        } else {
            showSuccess("成功加入战队");
            applyButton.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the screen without an inviter uuid and with the chat flag set to false.
     */
    public static void start(Activity activity, String guildId) {
        activity.startActivity(new Intent(activity, TeamApplyDetailActivity.class)
                .putExtra(guildIdKey, guildId)
                .putExtra(fromChatFlagKey, false)
        );
    }

    /**
     * Opens the screen with an inviter uuid and the chat flag set to true; id is stored under the
     * team code key.
     */
    public static void start(Context mContext, String id, String mUuid) {
        mContext.startActivity(new Intent(mContext, TeamApplyDetailActivity.class)
                .putExtra(inviteUuidKey, mUuid)
                .putExtra(guildIdKey, id)
                .putExtra(fromChatFlagKey, true)
        );
    }
}
