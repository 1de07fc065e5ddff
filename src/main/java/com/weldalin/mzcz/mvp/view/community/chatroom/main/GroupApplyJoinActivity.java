/*
 * Shows a group's public profile to a user who may not be a member, and lets them apply to join,
 * copy the group number or report the group. initViews reads the "groupId" extra, builds the
 * horizontal member list and asks the presenter for the group info. getGroupInfoResult fills the
 * views, keeps groupInfo and reveals the apply button when role is -1. An apply tap calls the
 * presenter, and addGroupMemberResult records joinStatus, which onBackPressed hands back to the
 * caller.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.group.notice.GroupMemberContract;
import com.weldalin.mzcz.group.notice.GroupMemberPresenter;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupMemberDtoBinder;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 申请入群
 */
public class GroupApplyJoinActivity extends BaseActivity<GroupMemberContract.View2, GroupMemberContract.Presenter, Object> implements GroupMemberContract.View2, View.OnClickListener {
    /**
     * Extra key for joinStatus in the result intent: 1 means the application awaits review, 2
     * means the user joined directly.
     */
    public static final String RESULT_JOIN_STATUS = "result_join_status";

    private String groupId;
    private ImageView avatarView;
    private TextView memberCountView;
    private ImageView groupBgView;
    private TextView nameView;
    private TextView groupNumView;
    private TextView introView;
    private TextView createTimeView;
    private TextView categoryView;
    private TextView applyView;
    /**
     * Stays null until a group info load succeeds, and the group-number tap does nothing while it
     * is null.
     */
    private GroupInfoDto groupInfo;
    private MultiTypeListAdapter<GroupMemberDto> membersAdapter;
    /** 返回给调用方的加入状态，申请或入群后设置 */
    private Integer joinStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are assigned before super.onCreate, so they are already set when the base
        // activity's onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply_join);
    }

    @Override
    protected void initViews() {
        View backView = findViewById(R.id.back);
        View shareView = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(backView, shareView);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // Passed to the presenter as read, so it is null if the launcher supplied no "groupId"
        // extra.
        groupId = getIntent().getStringExtra("groupId");

        avatarView = findViewById(R.id.avatar);
        groupBgView = findViewById(R.id.imageGroupBg);
        nameView = findViewById(R.id.name);
        groupNumView = findViewById(R.id.no);
        groupNumView.setOnClickListener(this);
        introView = findViewById(R.id.intro);
        createTimeView = findViewById(R.id.time);
        categoryView = findViewById(R.id.category);
        applyView = findViewById(R.id.textApplyClick);
        applyView.setOnClickListener(this);

        setupMemberList();
        // Requested only after setupMemberList, so membersAdapter and memberCountView already
        // exist when getGroupInfoResult runs.
        presenter.getGroupInfo(groupId);
    }

    private void setupMemberList() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this, FixLinearLayoutManager.HORIZONTAL, false));
        // With no item animator, replacing the whole list in getGroupInfoResult redraws without
        // change animations.
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        membersAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        membersAdapter.register(GroupMemberDto.class, new GroupMemberDtoBinder());
        rv.setAdapter(membersAdapter);

        memberCountView = findViewById(R.id.count);
        memberCountView.setOnClickListener(this);
    }

    @Override
    public void getGroupInfoResult(GroupInfoDto data, String error) {
        // showError returns true on an error and the method stops there, before data is read, so
        // groupInfo keeps its earlier value.
        if (showError(error)) return;
        List<GroupMemberDto> members = data.userGroupMembersVOS;
        // 更新群成员
        membersAdapter.setItems(members);
        membersAdapter.refresh();

        groupInfo = data;
        // Locale.CHINA fixes the digit format, so a memberCnt of 25 shows as "25人".
        memberCountView.setText(String.format(Locale.CHINA, "%d人", data.memberCnt));
        categoryView.setText(data.groupType);
        createTimeView.setText(data.createTime);

        GlideImageLoader2.loadImage(mContext, avatarView, groupInfo.groupImg);
        GlideImageLoader2.loadBlurred(mContext, groupBgView, groupInfo.groupImg);
        nameView.setText(groupInfo.groupName);
        groupNumView.setText(String.format("群号：%s", groupInfo.groupNum));
        introView.setText(groupInfo.groupIntro);

        // 未入群时显示申请按钮
        if (data.role == -1) {
            applyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addGroupMemberResult(GroupResultDto result, String error) {
        if (showError(error)) return;
        // On resultCode 1 the screen stays open and the apply button is hidden so the same request
        // cannot be sent again. Every other code is treated as an immediate join.
        if (result.resultCode == 1) {
            showSuccess("申请成功，等待审核");
            applyView.setVisibility(View.GONE);
            joinStatus = 1;
        } else {
            showSuccess("加群成功");
            GroupDetailActivity.start(mActivity, groupId, 0);
            // joinStatus must be set before onBackPressed, because onBackPressed reads it to build
            // the result before finishing.
            joinStatus = 2;
            onBackPressed();
        }
    }

    // 将加入状态返回给调用方
    @Override
    public void onBackPressed() {
        // If no application succeeded, no result is set and a caller that used
        // startActivityForResult receives the default RESULT_CANCELED. Otherwise the status is put
        // on this activity's own launch intent.
        if (joinStatus != null) {
            setResult(RESULT_OK, getIntent().putExtra(RESULT_JOIN_STATUS, joinStatus));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are dropped before any action runs.
        if(ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.no: {
                if (groupInfo == null) break;
                // A null ClipboardManager leads to the failure message instead of a copy.
                ClipboardManager cmb = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("墨者", groupInfo.groupNum));
                    showSuccess("复制成功");
                } else {
                    showSuccess("复制失败");
                }
                break;
            }
            case R.id.share: {
                ArrayList<SimpleOptionVo> actions = new ArrayList<>();
                actions.add(new SimpleOptionVo("举报群"));
                // The menu has a single option, so the listener ignores position and always opens
                // the report screen.
                BottomMenuDialog.newInstance(actions).setListener(position -> {
                    ReportActivity.start(this, new ReportInfo(groupInfo));
                }).show(getSupportFragmentManager());
                break;
            }
            case R.id.textApplyClick:
                // When checkEmptyMzNumber is true, VerifyPhoneDialog is shown and no request
                // reaches the presenter.
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
                } else {
                    // 进行申请
                    presenter.addGroupMember(groupId, 2);
                }
                break;
        }
    }

    @Override
    protected GroupMemberPresenter initPresenter() {
        return new GroupMemberPresenter();
    }

    public static void start(Activity activity, String groupId) {
        activity.startActivity(new Intent(activity, GroupApplyJoinActivity.class).putExtra("groupId", groupId));
    }

    /**
     * Only the requestCode overloads let the caller receive the join status. The plain start
     * overload discards any result.
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GroupApplyJoinActivity.class).putExtra("groupId", groupId), requestCode);
    }

    public static void start(Fragment fragment, String groupId, int requestCode) {
        // The result goes to the fragment's own onActivityResult, not the host activity's.
        fragment.startActivityForResult(new Intent(fragment.getContext(), GroupApplyJoinActivity.class).putExtra("groupId", groupId), requestCode);
    }
}
