/*
 * Shows one group's detail screen and acts on it. initViews reads the group id from the intent and
 * asks the presenter for the group info. getGroupInfoResult then stores the info and fills the
 * header, member preview, switches and role-dependent button. Clicks either open other screens,
 * show confirm dialogs that lead to presenter calls, or write to the local GroupInfoRepository
 * record. Presenter replies come back through the View2 callbacks, and replies from opened screens
 * arrive in onActivityResult keyed by the REQUEST_ codes. Leaving the screen sets RESULT_OK with
 * an integer "params_group_result": 1 after destroying the group, 2 after removing yourself, and 3
 * on back after the chat record was cleared.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.group.notice.GroupManageContract;
import com.weldalin.mzcz.group.notice.GroupManagePresenter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.mvp.view.community.chatroom.create.GroupDetailCallback;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupMemberDtoBinder;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// activity_chatroom_detail.xml
public class GroupDetailActivity extends BaseActivity<GroupManageContract.View2, GroupManageContract.Presenter, Object> implements GroupManageContract.View2, View.OnClickListener, GroupDetailCallback, VerifyPhoneDialog.VerifyPhoneListener {
    /**
     * Picks which bottom button appears: true shows the quit button, false shows the send button.
     * initViews reads it with a default of true, so an intent without this extra gets the quit
     * button. startChat passes true and both start overloads pass false.
     */
    private static final String EXTRA_FROM_CHAT = "PARAMS_FROM_CHAT";
    /**
     * Request codes matched by the switch in onActivityResult; each value must stay distinct or
     * one screen's result would be handled as another's.
     */
    private static final int REQUEST_INVITE = 0x1;
    private static final int REQUEST_REFRESH = 0x2;
    private static final int REQUEST_NOTICE = 0x3;
    private static final int REQUEST_NICK_NAME = 0x4;

    private static final String EXTRA_GROUP_ID = "params_group_id";
    /**
     * onBackPressed always puts this extra as true into the result intent.
     */
    public static final String PARAMS_REFRESH_GROUP_INFO = "PARAMS_REFRESH_GROUP_INFO";

    /**
     * Read from the intent in initViews; it is used for presenter calls and repository lookups and
     * is returned by getGroupCode.
     */
    private String groupId;

    private ImageView groupBgView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView numberView;
    private TextView countView;
    private TextView nickNameView;
    private TextView noticeView;
    private Switch notDisturbSwitch;
    private Switch pingBiSwitch;
    /**
     * 群管理按钮
     */
    private TextView managerView;
    /**
     * 群更多资料
     */
    private TextView moreInfoView;
    /**
     * Backs the horizontal member preview; getGroupInfoResult replaces its items on every load.
     */
    private MultiTypeListAdapter<GroupMemberDto> membersAdapter;

    /**
     * 群信息
     */
    private GroupInfoDto groupInfo;

    /**
     * Set only by clearChatRecord; when true, onBackPressed adds result 3 to the returned intent.
     */
    private boolean infoChanged;
    /**
     * Index 0 and 1 of this list are the positions the share menu listener tests for, so the order
     * in which initViews adds entries matters.
     */
    private ArrayList<SimpleOptionVo> shareOptions = new ArrayList<>();

    @Override
    protected void initViews() {
        View backView = findViewById(R.id.back);
        View shareView = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(backView, shareView);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);


        //群公告
        findViewById(R.id.textGroupNotice).setOnClickListener(this);
        noticeView = findViewById(R.id.textGroupNoticeContent);

        groupBgView = findViewById(R.id.imageGroupBg);
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        numberView = findViewById(R.id.no);
        numberView.setOnClickListener(this);
        // 免打扰
        findViewById(R.id.notDisturbWrapper).setOnClickListener(this);
        notDisturbSwitch = findViewById(R.id.switchNotDisturb);
        // 屏蔽
        findViewById(R.id.pingBiWrapper).setOnClickListener(this);
        pingBiSwitch = findViewById(R.id.switchPingBi);

        //群管理
        managerView = findViewById(R.id.textGroupManager);
        managerView.setOnClickListener(this);

        //群昵称
        findViewById(R.id.linearGroupNickName).setOnClickListener(this);
        nickNameView = findViewById(R.id.textGroupNickName);
        //群更多资料
        moreInfoView = findViewById(R.id.textMoreGroupInfo);
        moreInfoView.setOnClickListener(this);


        // The first entry becomes position 0 (share) and the second position 1 (report) in the
        // share menu listener.
        shareOptions.add(new SimpleOptionVo("分享群"));
        shareOptions.add(new SimpleOptionVo("举报群"));

        //清空聊天记录
        findViewById(R.id.textCleanRecord).setOnClickListener(this);
        initMemberList();
        // Missing extra counts as true here, so the quit button is the fallback.
        if (getIntent().getBooleanExtra(EXTRA_FROM_CHAT, true)) {
            TextView quit = findViewById(R.id.textQuitGroup);
            quit.setVisibility(View.VISIBLE);
            quit.setOnClickListener(this);
        } else {
            TextView send = findViewById(R.id.send);
            send.setVisibility(View.VISIBLE);
            send.setOnClickListener(this);
        }
        // groupId must be read before getGroupInfo is called, because the presenter may also ask
        // for it through getGroupCode.
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        presenter.getGroupInfo(groupId);

        // When the current user has no account number, this prompts phone verification; choosing
        // to proceed lands in onVerifyPhoneGo, which opens phone binding and finishes this screen.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
        }
    }

    private void initMemberList() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);

        List<GroupMemberDto> data = new ArrayList<>();
        membersAdapter = new MultiTypeListAdapter<>(data);
        // This activity is passed to the binder as its GroupDetailCallback.
        membersAdapter.register(GroupMemberDto.class, new GroupMemberDtoBinder(this));
        rv.setAdapter(membersAdapter);

        //人数
        countView = findViewById(R.id.count);
        countView.setOnClickListener(this);
    }

    @Override
    protected GroupManagePresenter initPresenter() {
        return new GroupManagePresenter();
    }

    @Override
    public String getGroupCode() {
        return groupId;
    }

    @Override
    public void getGroupInfoResult(GroupInfoDto data, String errorMsg) {
        // Returns early when showError reports a message, leaving groupInfo and the views as they
        // were.
        if (showError(errorMsg)) return;

        groupInfo = data;
        // Successful call with no data is still shown as an error, and groupInfo stays null, so
        // clicks keep being ignored.
        if (groupInfo == null) {
            showError("群资料获取失败");
            return;
        }

        // The same groupImg is used twice: blurred for the background and plain for the avatar.
        GlideImageLoader2.loadBlurred(mContext, groupBgView, groupInfo.groupImg);

        GlideImageLoader2.loadObject(mContext, avatarView, groupInfo.groupImg);
        nameView.setText(groupInfo.groupName);
        numberView.setText(String.format("群号：%s", groupInfo.groupNum));
        noticeView.setText(groupInfo.groupAnnouncement);
        // Formats the count with Locale.CHINA, e.g. a memberCnt of 12 gives "12人".
        countView.setText(String.format(Locale.CHINA, "%d人", groupInfo.memberCnt));
        nickNameView.setText(groupInfo.groupNickName);

        // Clears the previous items first, so a reload after REQUEST_REFRESH does not append a
        // second preview.
        membersAdapter.clearItems();
        List<GroupMemberDto> members = new ArrayList<>(groupInfo.userGroupMembersVOS);
        // The preview shows at most 4 members plus one empty GroupMemberDto, e.g. 10 members give
        // 5 items. members is a copy of groupInfo.userGroupMembersVOS, so the empty entry stays
        // out of groupInfo's list.
        if (members.size() > 4) {
            members = members.subList(0, 4);
        }
        members.add(new GroupMemberDto());
        membersAdapter.addItems(members);
        membersAdapter.refresh();

        //群消息是否免打扰
        notDisturbSwitch.setChecked(groupInfo.groupNewsNotShow);
        //屏蔽群消息
        pingBiSwitch.setChecked(groupInfo.shieldingGroupNews);

        //角色为3时显示群更多资料，否则显示群管理
        if (groupInfo.role == 3) {
            moreInfoView.setVisibility(View.VISIBLE);
        } else {
            managerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserHomepage(String uid) {
        // Passes the loaded groupCode rather than the intent's groupId.
        HomepageActivity.groupChatStart(this, groupInfo.groupCode, uid);
    }

    @Override
    public void inviteUser() {
        //  邀请新成员进群
        ArrayList<String> uids = new ArrayList<>();
        // Collects the uuid of every member in the full list, not just the four shown, and passes
        // them to the friend picker with REQUEST_INVITE.
        for (GroupMemberDto member : groupInfo.userGroupMembersVOS) {
            uids.add(member.userUuid);
        }
        SelectFriendActivity.startMulti(this, REQUEST_INVITE, "邀请新成员", uids);
    }

    @Override
    public void inviteUser(String errorMsg) {
        if (showError(errorMsg)) return;
        // Reply to presenter.inviteMembers issued from onActivityResult.
        showSuccess("已发出邀请");
    }

    @Override
    public void removeMembersListResult(String errorMsg) {
        if (showError(errorMsg)) return;
        Intent intent = getIntent();
        // Result 2 tells the caller this user has left the group; the intent is the launching one
        // with the extra added.
        intent.putExtra("params_group_result", 2);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first, whatever the request or result code,
        // before this screen's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INVITE:
                    // The invite selection comes only from the extra "uid_multi", so without data
                    // there is nothing to send.
                    if (data == null) return;

                    //请求邀请新成员进入群聊
                    ArrayList<String> uid = data.getStringArrayListExtra("uid_multi");
                    presenter.inviteMembers(groupInfo.groupCode, uid);
                    break;
                case REQUEST_REFRESH:
                    //群资料变动了，主动刷新一次
                    presenter.getGroupInfo(groupId);
                    break;
                case REQUEST_NOTICE:
                    // The notice is read from the repository instead of re-fetching the whole
                    // group; if no record comes back, the old text stays.
                    GroupInfo group = GroupInfoRepository.INSTANCE.findOrFetch(groupId);
                    if (group != null) {
                        noticeView.setText(group.groupNotice);
                    }
                    break;
                case REQUEST_NICK_NAME:
                    // Keeps groupInfo in step with the new nickname so a later edit starts from
                    // the updated value.
                    groupInfo.groupNickName = data.getStringExtra("PARAMS_GROUP_NICK_NAME");
                    nickNameView.setText(groupInfo.groupNickName);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void showTips(String msg) {
        TipsDialog.newInstanceDefault("提示", msg).show(getSupportFragmentManager());
    }

    @Override
    public void destroyGroupResult(String errorMsg) {
        // Result 1 tells the caller the group was destroyed.
        if (showError(errorMsg)) return;

        Intent intent = getIntent();
        intent.putExtra("params_group_result", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateGroupMemberInfoResult(GroupUpdateConfigDto data, String errorMsg) {
        if (showError(errorMsg)) return;

        //成员设置结果
        notDisturbSwitch.setChecked(data.msgSet.groupNewsNotShow);
        groupInfo.groupNewsNotShow = notDisturbSwitch.isChecked();
        pingBiSwitch.setChecked(data.msgSet.shieldingGroupNews);
        groupInfo.shieldingGroupNews = pingBiSwitch.isChecked();

        //主动更新数据库
        GroupInfo info = GroupInfoRepository.INSTANCE.getByCode(groupId);
        info.groupNewsNotShow = notDisturbSwitch.isChecked();
        info.shieldingGroupNews = pingBiSwitch.isChecked();
        GroupInfoRepository.getInstance().saveOrUpdate(info);
    }

    @Override
    public void onVerifyPhoneGo() {
        // Opens phone binding with argument 0 and closes this screen.
        BindPhoneActivity.start(mActivity, 0);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the refresh flag; the result code 3 is added only after
        // the chat record was cleared.
        Intent intent = getIntent();
        intent.putExtra(PARAMS_REFRESH_GROUP_INFO, true);
        if (infoChanged) {
            intent.putExtra("params_group_result", 3);
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on the same view are dropped.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Back is handled before the groupInfo check so the user can leave while the info is still
        // loading or failed to load.
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }

        if (groupInfo == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.count:
                //群成员
                GroupMemberActivity.start(mActivity,0, groupId);
                break;
            case R.id.send:
                GroupChatActivity.start(mContext, groupId);
                break;
            case R.id.notDisturbWrapper:
                //群消息免打扰点击切换
                GroupUpdateMemberConfigParams disturbParams = new GroupUpdateMemberConfigParams();
                //群消息免打扰
                disturbParams.groupNewsNotShow = !notDisturbSwitch.isChecked();
                disturbParams.groupCode = groupId;
                disturbParams.userUuid = SessionManager.getSelf().uuid;
                presenter.updateMemberConfig(disturbParams);
                break;
            case R.id.pingBiWrapper:
                //屏蔽群消息点击切换
                GroupUpdateMemberConfigParams pingbiParams = new GroupUpdateMemberConfigParams();
                //屏蔽群消息
                pingbiParams.shieldingGroupNews = !pingBiSwitch.isChecked();
                pingbiParams.groupCode = groupId;
                pingbiParams.userUuid = SessionManager.getSelf().uuid;
                presenter.updateMemberConfig(pingbiParams);
                break;
            case R.id.textCleanRecord:
                //清空聊天记录
                ConfirmDialog.newInstanceWithButtons("清空聊天记录", "清空聊天记录将无法查询过往的聊天信息，是否确认清空？", "清空", "不清空").setListener((res, args) -> {
                    if (res) {
                        clearChatRecord();
                    }

                }).show(getSupportFragmentManager());
                break;
            case R.id.textGroupNotice:
                //群公告列表
                GroupNoticeListActivity.start(mActivity, groupId, REQUEST_NOTICE);
                break;
            case R.id.textMoreGroupInfo:
                //群更多资料
                GroupMoreDataActivity.start(mActivity, groupId);
                break;
            case R.id.textGroupManager:
                //群管理
                GroupDataManagerActivity.start(mActivity, groupInfo.groupCode, REQUEST_REFRESH);
                break;
            case R.id.textQuitGroup:
                // Role 1 gets the dissolve confirmation and calls destroyGroup (result 1). Every
                // other role removes its own uuid through removeMembers (result 2). Both paths
                // finish the screen only after the presenter replies without error.
                if (groupInfo.role == 1) {
                    //解散群
                    ConfirmDialog2.newInstance("解散群", "因你是群主，退出群聊后，本群将解散，是否仍要退出", "退出", "取消").setConfirmListener((res, args) -> {
                        if (res) {
                            presenter.destroyGroup(groupId);
                        }
                    }).show(getSupportFragmentManager());
                } else {
                    //退出群时，移除群成员
                    ConfirmDialog2.newInstance("退出群聊", "你将退出群聊，退群通知仅群管理员与群主可见", "退出", "取消").setConfirmListener((res, args) -> {
                        if (res) {
                            presenter.removeMembers(groupId, 1, Collections.singletonList(SessionManager.getSelf().uuid));
                        }
                    }).show(getSupportFragmentManager());

                }
                break;
            case R.id.linearGroupNickName:
                //群昵称
                GroupNickNameEditActivity.start(mActivity, groupId, SessionManager.getSelf().uuid, groupInfo.groupNickName, REQUEST_NICK_NAME);
                break;
            case R.id.share:
                //分享
                BottomMenuDialog.newInstance(shareOptions)
                        .setListener(position -> {
                            // The card is looked up when an option is chosen and is used both for
                            // sharing and for the report.
                            GroupCardVo card = GroupInfoRepository.getInstance().getGroupCard(groupInfo.groupCode);
                            if (position == 0) {
                                // 分享群
                                ShareDialog.newInstance(card).show(getSupportFragmentManager());
                            } else if (position == 1) {
                                // 举报
                                ReportActivity.start(this, new ReportInfo(card));
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.no:
                // 复制群号
                ClipboardManager clipService = (ClipboardManager) BaseApp.getInstance().getSystemService(CLIPBOARD_SERVICE);
                if (clipService != null) {
                    clipService.setPrimaryClip(ClipData.newPlainText("墨者", groupInfo.groupNum));
                    showSuccess("复制成功");
                } else {
                    showSuccess("复制失败");
                }
                break;
        }
    }

    private void clearChatRecord() {
        // This local variable shadows the groupInfo field; it is the repository record, not the
        // loaded GroupInfoDto.
        GroupInfo groupInfo = GroupInfoRepository.INSTANCE.getByCode(groupId);
        //等于删除当前的聊天记录
        groupInfo.clearMsgRecodeTime = System.currentTimeMillis();
        GroupInfoRepository.INSTANCE.saveOrUpdate(groupInfo);
        showSuccess("清除成功");
        // Marks the change so onBackPressed returns result 3.
        infoChanged = true;
    }

    /**
     * Opens the screen for a result with the send button shown.
     */
    public static void start(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, GroupDetailActivity.class)
                        .putExtra(EXTRA_GROUP_ID, groupId)
                        .putExtra(EXTRA_FROM_CHAT, false),
                requestCode);
    }

    /**
     * Opens the screen for a result with the quit button shown.
     */
    public static void startChat(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, GroupDetailActivity.class)
                        .putExtra(EXTRA_GROUP_ID, groupId)
                        .putExtra(EXTRA_FROM_CHAT, true),
                requestCode);
    }

    /**
     * Opens the screen without expecting a result, with the send button shown.
     */
    public static void start(Activity activity, String groupId) {
        activity.startActivity(
                new Intent(activity, GroupDetailActivity.class)
                        .putExtra(EXTRA_GROUP_ID, groupId)
                        .putExtra(EXTRA_FROM_CHAT, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate so they are already set while the base
        // class's onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatroom_detail);
    }
}
