/*
 * Shows and edits one group's settings. The group is looked up by the code passed in the intent,
 * and its fields fill the rows. Each row either opens an editor screen for a result or sends an
 * update through the presenter. onActivityResult writes editor results back into groupInfo and the
 * matching row. Category and invite-permission changes share one UpdateGroupParams object; on
 * success, the presenter callbacks updateGroupData and updateGroupSetUp apply it to the views and
 * persist groupInfo. Leaving with back finishes with an OK result for the caller.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.group.notice.GroupConfigContract;
import com.weldalin.mzcz.group.notice.GroupConfigPresenter;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.ClassifySelectListener;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.CreateChatroomJoinActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.CreateChatroomSearchActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.CreateClassifyDialog;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupManagerActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 群设置
 */
public class GroupDataManagerActivity extends BaseActivity<GroupConfigContract.View2, GroupConfigContract.Presenter, Object>
        implements GroupConfigContract.View2, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ClassifySelectListener {
    /**
     * The extra carries the group code string that initViews looks up in the repository.
     */
    private static final String EXTRA_GROUP_INFO = "GroupInfoDto";
    /**
     * Request codes for the editor screens; each must stay distinct because onActivityResult picks
     * its branch by this value alone.
     */
    private static final int REQUEST_CODE_GROUP_INTRO = 12;
    private static final int REQUEST_CODE_JOIN_TYPE = 13;
    private static final int REQUEST_CODE_SEARCH_TYPE = 14;
    private static final int REQUEST_CODE_GROUP_NAME = 15;
    private static final int REQUEST_CODE_SHUT_UP = 16;
    private static final int REQUEST_CODE_MANAGER = 17;
    private static final int REQUEST_CODE_GROUP_ICON = 18;
    private static final int REQUEST_CODE_INVITE = 19;

    private GroupInfo groupInfo;
    /**
     * Reused for every update request. initViews seeds groupCode and typeName, a category pick
     * sets groupType, and the allow-invite row sets invitedStatus, so a request of either kind
     * also carries whatever the other last left in it.
     */
    private UpdateGroupParams updateParams = new UpdateGroupParams();
    private ImageView groupIconView;
    private TextView groupNameText;
    private TextView groupTypeText;
    private TextView joinTypeText;
    private TextView searchTypeText;
    private TextView shutUpStatusText;
    private RelativeLayout memberAvatarLayout;
    private ImageView memberAddView;
    private TextView inviteText;
    private Switch allowInviteSwitch;
    private View allowInviteWrapperView;

    /**
     * Admin avatars are 30dp squares with 1dp padding, so the white circle background shows around
     * each image.
     */
    private int avatarSize = DisplayUtils.dpToPx(30.0F);
    private int avatarPadding = DisplayUtils.dpToPx(1.0F);
    private Switch allowInviteDisableSwitch;

    //保存获取的群分类数据
    private List<GroupConfigDto> groupClassifies;

    /**
     * The string is stored under EXTRA_GROUP_INFO and read back in initViews as a group code; the
     * caller gets this screen's result under requestCode.
     */
    public static void start(Activity activity, String groupInfo, int requestCode) {
        Intent intent = new Intent(activity, GroupDataManagerActivity.class)
                .putExtra(EXTRA_GROUP_INFO, groupInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data_manager);
    }

    @Override
    protected GroupConfigPresenter initPresenter() {
        return new GroupConfigPresenter();
    }

    @Override
    protected void initViews() {
       String groupCode =  getIntent().getStringExtra(EXTRA_GROUP_INFO);
       // The group must already be in GroupInfoRepository under this code, since its fields are
       // read straight away.
       groupInfo = GroupInfoRepository.getInstance().getByCode(groupCode);

       // Seeds the shared params so later requests name this group and, until a category pick
       // succeeds, keep the current type name.
       updateParams.groupCode = groupInfo.groupCode;
       updateParams.typeName = groupInfo.groupType;
        groupIconView = findViewById(R.id.imageGroupIcon);
        GlideImageLoader2.loadImage(mContext, groupIconView, groupInfo.groupImg);

        groupNameText = findViewById(R.id.textGroupName);
        groupNameText.setText(groupInfo.groupName);
        groupTypeText = findViewById(R.id.textGroupType);
        groupTypeText.setText(groupInfo.groupType);

        //加群设置
        joinTypeText = findViewById(R.id.join);
        joinTypeText.setText(groupInfo.addGroupType);
        findViewById(R.id.joinWrapper).setOnClickListener(this);

        //搜索设置
        searchTypeText = findViewById(R.id.search);
        searchTypeText.setText(groupInfo.searchGroupType);
        findViewById(R.id.searchWrapper).setOnClickListener(this);

        //成员管理
        findViewById(R.id.textGroupMemberJump).setOnClickListener(this);
        //邀请设置
        findViewById(R.id.inviteWrapper).setOnClickListener(this);
        inviteText = findViewById(R.id.invite);
        inviteText.setText(groupInfo.invitedType);

        //允许邀请设置
        allowInviteWrapperView = findViewById(R.id.allowInviteWrapper);
        allowInviteWrapperView.setOnClickListener(this);
        allowInviteSwitch = findViewById(R.id.allowInvite);
        allowInviteSwitch.setOnCheckedChangeListener(this);
        // The listener is registered first, so a checked start (invitedStatus 1) fires
        // onCheckedChanged and shows inviteWrapper; an unchecked start changes nothing and leaves
        // that row as the layout has it.
        allowInviteSwitch.setChecked(groupInfo.invitedStatus == 1);

        allowInviteDisableSwitch = findViewById(R.id.allowInviteDisable);

        // Runs after the switch is set because for addTypeCode 3 it forces the switch off again,
        // overriding the stored invitedStatus.
        updateInviteSettingViews();
        //管理设置
        if (groupInfo.role == 1) {//管理员
            LinearLayout manager = findViewById(R.id.linearGroupManager);
            manager.setOnClickListener(this);
            manager.setVisibility(View.VISIBLE);

            memberAvatarLayout = findViewById(R.id.relativeMember);
            memberAddView = findViewById(R.id.imageGroupManageAdd);
            refreshMemberAvatars();
        }

        //群头像
        findViewById(R.id.linearGroupIcon).setOnClickListener(this);

        //群分类
        findViewById(R.id.linearGroupType).setOnClickListener(this);

        //群名称
        findViewById(R.id.linearGroupName).setOnClickListener(this);

        //群简介
        findViewById(R.id.textGroupIntroJump).setOnClickListener(this);

        //禁言设置
        ((FrameLayout)findViewById(R.id.linearShutUp)).setOnClickListener(this);
        shutUpStatusText = findViewById(R.id.textShutUpStatus );
        // A groupStatus of 1 shows 未开启 and any other value shows 已开启; onActivityResult uses the
        // same mapping.
        shutUpStatusText.setText(groupInfo.groupStatus == 1 ? "未开启": "已开启");

        // Requests the category list; until groupClassifies is filled, tapping the category row
        // only shows a message.
        presenter.loadGroupConfig(0, groupInfo.groupCode);
    }

    /**
     * 刷新管理员头像, 最多显示3个
     * */
    private void refreshMemberAvatars() {
        // With no admins the avatar strip is hidden and the add icon shown; otherwise the reverse,
        // with at most the first three admins drawn.
        List<GroupMember> admins = GroupMemberCache.getInstance().findAdmins(groupInfo.groupCode);
        if (CollectionUtils.isCollectionEmpty(admins)) {
            ViewUtils.hide(memberAvatarLayout);
            ViewUtils.show(memberAddView);
        } else {
            ViewUtils.show(memberAvatarLayout);
            ViewUtils.hide(memberAddView);
            // 只取前3个
            if (admins.size() > 3) {
                admins = admins.subList(0, 3);
            }

            //生成头像
            memberAvatarLayout.removeAllViews();
            Context context = memberAvatarLayout.getContext();
            int margin = 0;
            for (int i = 0; i < admins.size(); i++) {
                ImageView view = new ImageView(context);
                view.setId(R.id.circleOnlinePeopleHead);
                view.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
                view.setBackground(ResourceUtils.getDrawable(R.drawable.shape_circle_white));
                GlideImageLoader2.loadObject(context, view, admins.get(i).avatar);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
                // 头像依次向右偏移，相互重叠
                if (i == 0) {
                    margin = 0;
                } else {
                    // Each avatar after the first moves right by the avatar width less 6dp, so
                    // neighbours overlap by 6dp: margins run 0, 24dp and 48dp for three admins.
                    margin += avatarSize - DisplayUtils.dpToPx(6.0F);
                    lp.setMargins(margin,0,0,0);
                }
                memberAvatarLayout.addView(view, lp);
            }
        }
    }

    /**
     * 根据加群方式切换允许邀请开关的显示和可用状态
     * */
    private void updateInviteSettingViews() {
        // The wrapper starts disabled and only the last branch enables it, so a tap can toggle
        // invite permission only when addTypeCode is neither 3 nor 4; a disabled view receives no
        // clicks.
        allowInviteWrapperView.setEnabled(false);
        // Code 3 shows the live switch forced off; turning it off fires onCheckedChanged and hides
        // inviteWrapper if it was on.
        if(groupInfo.addTypeCode == 3){
            allowInviteDisableSwitch.setVisibility(View.GONE);
            allowInviteSwitch.setVisibility(View.VISIBLE);
            allowInviteSwitch.setChecked(false);
        }else if(groupInfo.addTypeCode == 4){
            // Code 4 shows the separate allowInviteDisable switch, checked, in place of the live
            // one.
            allowInviteDisableSwitch.setVisibility(View.VISIBLE);
            allowInviteSwitch.setVisibility(View.GONE);
            allowInviteDisableSwitch.setChecked(true);
        }else {
            allowInviteDisableSwitch.setVisibility(View.GONE);
            allowInviteSwitch.setVisibility(View.VISIBLE);
            allowInviteWrapperView.setEnabled(true);
        }
    }

    @Override
    public void getGroupClassify(List<GroupConfigDto> groupClassifies, GroupConfigDto groupClassify) {
        this.groupClassifies = groupClassifies;
        //相同分类不进行更新请求
        if (updateParams.groupType != null && updateParams.groupType == groupClassify.id) {
            return;
        }
        updateParams.groupType = groupClassify.id;
        updateParams.typeName = groupClassify.typeName;
        presenter.updateGroupData(updateParams);
    }

    @Override
    public String getGroupCode() {
        return groupInfo.groupCode;
    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> groupConfig, String code) {
        if (showError(code)) return;
        // An empty list leaves whatever groupClassifies already held.
        if (CollectionUtils.isCollectionNotEmpty(groupConfig)) {
            this.groupClassifies = groupConfig;
        }
    }

    @Override
    public void updateGroupData(String code) {
        // On failure the params are reset so the pick is not treated as current: groupType goes
        // back to null so the same category can be retried, and typeName returns to the stored
        // one.
        if (showError(code)) {
            updateParams.groupType = null;
            updateParams.typeName = groupInfo.groupType;
            return;
        }
        // Only after success do the row and groupInfo take the new name; groupInfo is then
        // persisted so screens reading the repository see it.
        groupTypeText.setText(updateParams.typeName);
        groupInfo.groupType = updateParams.typeName;

        GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
    }

    /**
     * 请求成功后切换允许邀请开关并保存
     */
    @Override
    public void updateGroupSetUp(String code) {
        if (showError(code)) return;
        // Setting the switch to the value sent fires onCheckedChanged, which shows or hides
        // inviteWrapper to match the new state.
        allowInviteSwitch.setChecked(updateParams.invitedStatus == 1);
        // Reads the switch back after setting it, so the stored value matches what was sent:
        // sending 0 unchecks it and stores 0.
        groupInfo.invitedStatus = allowInviteSwitch.isChecked() ? 1 : 0;

        GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only allowInviteSwitch uses this listener; the invite-type row is shown while invites
        // are allowed and hidden otherwise.
        if (isChecked) {
            findViewById(R.id.inviteWrapper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.inviteWrapper).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK first, before any filtering.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Every branch except the manager one reads extras from data, so null data returns early;
        // the manager result only triggers a refresh.
        if (data == null && REQUEST_CODE_MANAGER != requestCode) {
            return;
        }
        // Cancelled or failed editor results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GROUP_INTRO:
                    // The intro has no row here; it is kept so the next launch of the intro editor
                    // receives the current text.
                    groupInfo.groupIntro = data.getStringExtra("PARAMS_GROUP_INTRO");
                    break;
                case REQUEST_CODE_GROUP_NAME:
                    groupInfo.groupName = data.getStringExtra("PARAMS_GROUP_NAME");
                    groupNameText.setText(groupInfo.groupName);
                    break;
                case REQUEST_CODE_GROUP_ICON:
                    groupInfo.groupImg = data.getStringExtra("PARAMS_GROUP_ICON");
                    GlideImageLoader2.loadImage(mContext, groupIconView, groupInfo.groupImg);
                    break;
                case REQUEST_CODE_JOIN_TYPE:
                    String joinTypeNameSet = data.getStringExtra("params_join_type");
                    joinTypeText.setText(joinTypeNameSet);
                    // A missing code defaults to 0, which falls into the branch of
                    // updateInviteSettingViews that enables the allow-invite row.
                    groupInfo.addTypeCode = data.getIntExtra("params_join_type_code", 0);
                    updateInviteSettingViews();
                    break;
                case REQUEST_CODE_SEARCH_TYPE:
                    String searchTypeNameSet = data.getStringExtra("params_search_type");
                    searchTypeText.setText(searchTypeNameSet);
                    break;
                case REQUEST_CODE_SHUT_UP:
                    // Defaults to 1 when absent, which shows 未开启.
                    groupInfo.groupStatus = data.getIntExtra("groupStatus", 1);
                    shutUpStatusText.setText(groupInfo.groupStatus == 1 ? "未开启": "已开启");
                    break;
                case REQUEST_CODE_MANAGER:
                    refreshMemberAvatars();
                    break;
                case REQUEST_CODE_INVITE:
                    String inviteTypeNameSet = data.getStringExtra("invite");
                    inviteText.setText(inviteTypeNameSet);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Drops taps that ViewUtils2.isFastClick reports as too quick, so one quick double tap
        // cannot open an editor twice.
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            //成员管理
            case R.id.textGroupMemberJump:
                GroupMemberChatSettingActivity.start(mContext, groupInfo.groupCode);
                break;
            //群管理
            case R.id.linearGroupManager:
                GroupManagerActivity.start(mActivity, REQUEST_CODE_MANAGER, groupInfo.groupCode);
                break;
            //群头像
            case R.id.linearGroupIcon:
                GroupIconUpdateActivity.start(mActivity, groupInfo.groupCode, groupInfo.groupImg, REQUEST_CODE_GROUP_ICON);
                break;
            //群名称
            case R.id.linearGroupName:
                GroupNameUpdateActivity.start(mActivity, groupInfo.groupCode, groupInfo.groupName, REQUEST_CODE_GROUP_NAME);
                break;
            //群简介
            case R.id.textGroupIntroJump:
                GroupIntroUpdateActivity.start(mActivity, groupInfo.groupCode, groupInfo.groupIntro, REQUEST_CODE_GROUP_INTRO);
                break;
            case R.id.linearGroupType:
                // groupClassifies stays null or empty until a non-empty config arrives; until then
                // only a message is shown.
                if (CollectionUtils.isCollectionEmpty(groupClassifies)) {
                    showSuccess("未获取到群分类信息");
                    return;
                }
                CreateClassifyDialog
                        .newInstance(groupClassifies)
                        .show(getSupportFragmentManager());
                break;
            case R.id.joinWrapper:
                CreateChatroomJoinActivity.start(this, REQUEST_CODE_JOIN_TYPE, groupInfo.groupCode);
                break;
            case R.id.searchWrapper:
                CreateChatroomSearchActivity.start(this, REQUEST_CODE_SEARCH_TYPE, groupInfo.groupCode);
                break;
            case R.id.inviteWrapper:
                GroupInviteSettingActivity.start(this, REQUEST_CODE_INVITE, groupInfo.groupCode);
                break;
            //禁言跳转
            case R.id.linearShutUp:
                GroupShutUpActivity.start(mActivity, REQUEST_CODE_SHUT_UP, groupInfo.groupCode, groupInfo.groupStatus);
                break;
            case R.id.allowInviteWrapper:
                // Sends the opposite of the current switch state, for example checked sends 0; the
                // switch itself changes only in updateGroupSetUp once the request succeeds.
                updateParams.groupCode = groupInfo.groupCode;
                updateParams.invitedStatus = allowInviteSwitch.isChecked() ? 0 : 1;
                presenter.updateGroupSetUp(updateParams);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports OK to the caller that used start() before the default back handling runs.
        finishWithOk();
        super.onBackPressed();
    }

}
