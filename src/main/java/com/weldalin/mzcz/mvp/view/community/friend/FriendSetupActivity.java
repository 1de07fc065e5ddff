/*
 * Shows a settings screen for one other user, opened for result with that user's uid and some
 * flags. It loads the remark, group, report data and blacklist state through the presenter, and
 * lets the viewer edit the remark, move the user to another group, share, report, blacklist,
 * unfollow, add as friend and hide their posts. When a group code is passed, it also shows
 * group-chat options whose visibility depends on both members' roles in GroupMemberCache and on
 * the friend type. Presenter callbacks update the switches and texts, and onBackPressed packs the
 * final state into the result intent. Clicks do nothing until a successful show has stored
 * friendSetupVo.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.contact.friend.FriendSettingContract;
import com.weldalin.mzcz.contact.friend.FriendSettingPresenter;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempSettingParams;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.FriendSetupVo;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.community.chat.FriendRemarkActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupNickNameEditActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupUserBannedSetActivity;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupMoveActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;

// 好友设置
public class FriendSetupActivity extends BaseActivity<FriendSettingContract.View, FriendSettingContract.Presenter, Object>
        implements FriendSettingContract.View, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener {
    /**
     * Request codes for the child screens this activity starts; onActivityResult switches on them
     * to decide how to apply each returned result.
     */
    private static final int RESULT_REMARK = 0x00001;
    private static final int RESULT_GROUP_MOVE = 0x00002;
    private static final int RESULT_BANNED = 0x00003;
    private static final int RESULT_GROUP_NICK_NAME = 0x00004;
    private static final int RESULT_FOLLOW = 0x00005;
    /**
     * Private keys are only read from the launch intent; the public ones are also written back by
     * onBackPressed, so the caller reads the same keys from the result.
     */
    private static final String PARAM_UID = "p_uid";
    private static final String PARAM_FRIEND = "friend";
    private static final String PARAM_GROUP_CODE = "group_code";
    private static final String PARAM_FRIEND_TYPE = "PARAM_FRIEND_TYPE";
    public static final String RESULT_DELETE = "b_d";
    public static final String PARAM_BOOLEAN_BLACK = "black";
    public static final String PARAM_BOOLEAN_SHIELDING = "hasShielding";
    public static final String PARAM_BOOLEAN_FRIEND_ADD = "param_boolean_friend_add";
    public static final String PARAM_BOOLEAN_FRIEND_COUNT_IS_MAX = "friendCountIsMax";
    private String uid;
    private String groupCode;
    private boolean isFriend;
    /**
     * True only when the current user's cached role is not 3 and the target's role is 3; it gates
     * the nickname and mute rows.
     */
    private boolean isGroupAdmin;
    /**
     * 好友已经被删除
     */
    private boolean friendDeleted;
    /**
     * Set when the follow screen returns without its verify flag and cleared by cancelFollow;
     * returned under PARAM_BOOLEAN_FRIEND_ADD.
     */
    private boolean friendRemoved;
    /**
     * 联系人上限
     */
    private boolean friendCountIsMax;

    private TextView remarkView;
    private TextView groupView;
    private TextView deleteFriendView;
    /**
     * Assigned only in setGroupViewsVisible(true), so these two views stay null unless the viewer
     * is a group admin over this member.
     */
    private TextView groupNickNameView;
    private TextView groupBannedTimeView;
    /**
     * filterPostSwitch is assigned only in initFriendViews and shieldChatSwitch only for friend
     * type 0, so either can be null; blackSwitch is always bound.
     */
    private Switch filterPostSwitch;
    private Switch blackSwitch;
    private Switch shieldChatSwitch;

    /**
     * Stays null until the first successful show callback; onClick and onActivityResult check it
     * before use.
     */
    private FriendSetupVo friendSetupVo;
    private ReportInfo reportInfo;

    /**
     * Starts the screen for a result under the caller's request code; an empty groupCode skips all
     * group-chat setup in initViews.
     */
    public static void start(FDActivity from, int requestCode, String uid, boolean isFriend, boolean hasShielding, boolean friendCountIsMax, String groupCode, int friendType) {
        from.startActivityForResult(new Intent(from, FriendSetupActivity.class)
                .putExtra(PARAM_UID, uid)
                .putExtra(PARAM_FRIEND, isFriend)
                .putExtra(PARAM_BOOLEAN_FRIEND_COUNT_IS_MAX, friendCountIsMax)
                .putExtra(PARAM_BOOLEAN_SHIELDING, hasShielding)
                .putExtra(PARAM_GROUP_CODE, groupCode)
                .putExtra(PARAM_FRIEND_TYPE, friendType)
                , requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a uid there is nothing to load, so the activity finishes before inflating its
        // layout. The profile and the blacklist state are requested separately and arrive in show
        // and getBlackingRelationInfoResult.
        uid = getIntent().getStringExtra(PARAM_UID);
        if (StringUtils3.isEmpty(uid)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_friend_setup);
        refresh();
        presenter.loadBlackingInfo(uid);
    }

    @Override
    protected FriendSettingContract.Presenter initPresenter() {
        return new FriendSettingPresenter();
    }

    @Override
    protected void initViews() {
        remarkView = findViewById(R.id.remark);
        groupView = findViewById(R.id.group);
        deleteFriendView = findViewById(R.id.deleteFriend);
        isFriend = getIntent().getBooleanExtra(PARAM_FRIEND, false);
        friendCountIsMax = getIntent().getBooleanExtra(PARAM_BOOLEAN_FRIEND_COUNT_IS_MAX, false);
        TitleBar titleBar = findViewById(R.id.titleBar);
        if (isFriend) {
            //好友ui
            titleBar.setTitle("好友设置");
            //互为好友显示的另一套ui
            initFriendViews();
        } else {
            titleBar.setTitle("更多设置");
        }
        //我的MZ号
        findViewById(R.id.mz).setOnClickListener(this);
        //分享TA
        findViewById(R.id.share).setOnClickListener(this);
        //举报
        findViewById(R.id.report).setOnClickListener(this);
        //黑名单
        findViewById(R.id.linearSwitchBlack).setOnClickListener(this);
        blackSwitch = findViewById(R.id.switchBlack);

        //进入群聊天室需要设置的ui
        groupCode = getIntent().getStringExtra(PARAM_GROUP_CODE);
        // Group options apply only when the screen was opened from a group chat room.
        if (!TextUtils.isEmpty(groupCode)) {
            int friendType = getIntent().getIntExtra(PARAM_FRIEND_TYPE, 0);
            LinearLayout linearGroupSet = findViewById(R.id.linearGroupSet);
            GroupMember currentUserMember = GroupMemberCache.getInstance().findMember(groupCode, SessionManager.getSelf().uuid);
            GroupMember targetUserMember = GroupMemberCache.getInstance().findMember(groupCode, uid);
            if (targetUserMember != null && currentUserMember != null) {
                // Both members must be in the cache, or isGroupAdmin stays false. Example: current
                // role 1 and target role 3 give true; both roles 3 give false.
                isGroupAdmin = currentUserMember.role != 3 && targetUserMember.role == 3;
            }
            //如果是群主和管理员，允许设置群昵称
            if (friendType == 0) {//是联系人
                //显示群设置
                linearGroupSet.setVisibility(View.VISIBLE);
                //是联系人才显示视图屏蔽群聊天室类型
                findViewById(R.id.linearSwitchShieldChat).setVisibility(View.VISIBLE);
                findViewById(R.id.linearSwitchShieldChat).setOnClickListener(this);
                shieldChatSwitch = findViewById(R.id.switchShieldChat);
                setGroupViewsVisible(isGroupAdmin);
            } else {//群成员
                //仅管理员显示群设置
                linearGroupSet.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
                setGroupViewsVisible(isGroupAdmin);
                //可以加好友
                if (friendType == 1) {
                    findViewById(R.id.addFriend).setOnClickListener(this);
                    findViewById(R.id.addFriend).setVisibility(View.VISIBLE);

                    deleteFriendView.setVisibility(View.VISIBLE);
                    deleteFriendView.setOnClickListener(this);
                    deleteFriendView.setText("解除关系");

                }
            }
            // A target missing from the cache hides the whole group block, even if a branch above
            // showed it, and no mute info is requested.
            if (targetUserMember == null) {
                linearGroupSet.setVisibility(View.GONE);
            } else {
                presenter.loadMemberBannedInfo(groupCode, uid);
            }
        }
    }

    /**
     * 互为好友需要显示的视图
     */
    private void initFriendViews() {
        //显示好友相关视图
        findViewById(R.id.linearFriendInfo).setVisibility(View.VISIBLE);
        //删除好友
        deleteFriendView.setVisibility(View.VISIBLE);
        //取消关注好友
        deleteFriendView.setOnClickListener(this);
        //屏蔽好友动态
        findViewById(R.id.linearSwitchFilterPost).setVisibility(View.VISIBLE);
        findViewById(R.id.linearSwitchFilterPost).setOnClickListener(this);
        // The post-filter switch starts from the caller's shielding flag; later changes come only
        // from shieldingUserResult.
        boolean hasShielding = getIntent().getBooleanExtra(PARAM_BOOLEAN_SHIELDING, false);
        filterPostSwitch = findViewById(R.id.switchFilterPost);
        filterPostSwitch.setChecked(hasShielding);
        //备注
        remarkView.setOnClickListener(this);
        groupView.setOnClickListener(this);
    }

    /**
     * Reloads the profile; used at start and after the remark or group changes, and the result
     * arrives in show.
     */
    private void refresh() {
        //加载数据.
        presenter.loadProfile(uid);
    }

    @Override
    public void show(FriendSetupVo vo, ReportInfo reportInfo, String msg) {
        // Joins the remark and the optional description with a full-width comma and keeps 10
        // characters. Example: "ABCDEFGH" plus "XYZ" is 12 characters, giving "ABCDEFGH，X...". The
        // report data is kept for the report click.
        if (showError(msg)) return;
        friendSetupVo = vo;// 备注和分组
        StringBuilder builder = new StringBuilder();
        builder.append(vo.remark);
        if (StringUtils3.isNotEmpty(vo.remarkDesc)) {
            builder.append("，");
            builder.append(vo.remarkDesc);
        }
        // 备注超过10字截取
        if (builder.length() > 10) {
            builder.delete(10, builder.length());
            builder.append("...");
        }

        remarkView.setText(builder.toString());
        groupView.setText(vo.groupName);

        // 举报数据
        this.reportInfo = reportInfo;
    }

    @Override
    public void getBlackingRelationInfoResult(boolean black, String msg) {
        if (showError(msg)) return;
        blackSwitch.setChecked(black);
    }

    @Override
    public void blackAddResult(String msg) {
        if (showError(msg)) return;
        //加入黑名单成功需要删除好友.
        if (isFriend) {
            // Blacklisting a friend also drops them from the local friend cache and deletes their
            // C2C conversation in the IM SDK.
            FriendCache.INSTANCE.removeFriend(uid);
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, uid);
        }
        blackSwitch.setChecked(true);
    }

    @Override
    public void blackRemoveResult(boolean isSuccess, String msg) {
        if (showError(msg)) return;
        // The success flag overwrites friendCountIsMax, which onBackPressed returns to the caller.
        friendCountIsMax = isSuccess;
        blackSwitch.setChecked(false);
    }

    @Override
    public void shieldingUserResult(boolean result, String msg) {
        if (showError(msg)) return;
        filterPostSwitch.setChecked(result);
    }

    @Override
    public void shareUser(UserCard vo, String msg) {
        if (showError(msg)) return;
        ShareDialog.newInstance(vo).show(getSupportFragmentManager());
    }

    @Override
    public void cancelFollow(String msg) {
        // Marks the friend as deleted, posts a hint event for this uid, clears the cache and the
        // C2C conversation, then leaves through onBackPressed so the caller gets the result at
        // once.
        if (showError(msg)) return;
        //取消关注
        friendDeleted = true;
        friendRemoved = false;
        EventPoster.postHint(uid);
        // 取消关注直接删除会话
        FriendCache.INSTANCE.removeFriend(uid);
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, uid);
        onBackPressed();
    }

    @Override
    public void onConfirmBadly(boolean confirm, @Nullable Bundle data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog sees every result first; the remaining handling needs RESULT_OK and a
        // loaded profile.
        ShareDialog.onShareActivityResult(this, requestCode, resultCode, data);
        if (friendSetupVo != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_REMARK: //备注
                    refresh();
                    // A remark change reloads the profile and also finishes with OK.
                    finishWithOk();
                    break;
                case RESULT_GROUP_MOVE://分组
                    if (data != null && data.hasExtra("s_g_i")) {
                        Long groupId = data.getLongExtra("s_g_i", -1);
                        // When the returned group id equals the current one, only a warning is
                        // shown and nothing reloads.
                        if (groupId.equals(friendSetupVo.groupId)) {// 相同分组不处理
                            showWarning("好友已在该分组内");
                        } else {
                            showSuccess("好友移至分组成功");
                            refresh();
                        }
                    }
                    break;
                case RESULT_FOLLOW: // 加好友
                    // Without the verify flag, the friend relation counts as removed: the add
                    // button hides and the delete view's label changes back.
                    boolean friendAdd = data.getBooleanExtra("param_friend_add_verify", false);
                    if (!friendAdd) {
                        friendRemoved = true;
                        findViewById(R.id.addFriend).setVisibility(View.GONE);
                        deleteFriendView.setText("删除好友");
                    }
                    break;
                case RESULT_GROUP_NICK_NAME:
                    String PARAMS_GROUP_NICK_NAME = data.getStringExtra("PARAMS_GROUP_NICK_NAME");
                    groupNickNameView.setText(PARAMS_GROUP_NICK_NAME);
                    break;
                case RESULT_BANNED:
                    int min = data.getIntExtra("result_value_banned_minute", 0);
                    // The returned mute length in minutes is shown as remaining time.
                    groupBannedTimeView.setText(DateUtils2.formatMuteRemaining(min));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the launch intent as the result, so the original extras go back too, with the
        // current states laid over them. The shielding flag is added only when the friend UI
        // exists, and the result is always OK.
        Intent result = getIntent();
        if (filterPostSwitch != null) {
            result.putExtra(PARAM_BOOLEAN_SHIELDING, filterPostSwitch.isChecked());
        }
        result.putExtra(PARAM_BOOLEAN_BLACK, blackSwitch.isChecked());
        result.putExtra(PARAM_BOOLEAN_FRIEND_ADD, friendRemoved);
        result.putExtra(RESULT_DELETE, friendDeleted);
        result.putExtra(PARAM_BOOLEAN_FRIEND_COUNT_IS_MAX, friendCountIsMax);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks, and clicks before the profile loads, are dropped.
        if (ViewUtils2.isFastClick(v) || friendSetupVo == null) return;
        switch (v.getId()) {
            case R.id.remark:// 备注
                FriendRemarkActivity.start(this, RESULT_REMARK, friendSetupVo.uid);
                break;
            case R.id.mz: //我的MZ号
                copyMzNumber();
                break;
            case R.id.share: //分享TA
                presenter.loadShareUser(friendSetupVo.uid);
                break;
            case R.id.group://分组
                FriendGroupMoveActivity.start(this, RESULT_GROUP_MOVE, 2, friendSetupVo.uid, friendSetupVo.groupId);
                break;
            case R.id.report://举报

                if (reportInfo != null) ReportActivity.start(this, reportInfo);
                break;
            case R.id.deleteFriend://取消关注.
                // Unfollowing uses the uid from the intent; cancelFollow then closes the screen.
                presenter.unfollow(uid);
                break;
            case R.id.addFriend://加好友
                // A checked blacklist switch blocks adding a friend and shows an explanation
                // dialog instead.
                if (blackSwitch.isChecked()) {
                    SimpleAlertDialog.newInstance("无法添加好友", "因为对方权限设置，暂时无法添加对方为好友。", "知道了")
                            .show(getSupportFragmentManager());
                    return;
                }
                FollowUserActivity.start(this, RESULT_FOLLOW, uid);
                break;
            case R.id.linearSwitchFilterPost: // 屏蔽TA的动态
                // Asks for the opposite of the shown state; the switch changes only when the
                // presenter reports back.
                presenter.shieldUser(uid, !filterPostSwitch.isChecked());
                break;
            case R.id.linearSwitchBlack: // 黑名单
                if (blackSwitch.isChecked()) {
                    // A checked switch means the user is blacklisted, so a click removes them.
                    // When the contact limit is reached, removal waits for the user to confirm in
                    // a dialog.
                    if (friendCountIsMax) {
                        ConfirmDialog.newInstanceWithButtons("联系人已满", "该用户曾是你的好友，移出黑名单后将会删除好友，是否现在就要移出黑名单？", "移出", "不移出")
                                .setListener((confirm, data) -> {
                                    if (confirm) {
                                        presenter.removeBlack(friendSetupVo.uid);
                                    }
                                })
                                .show(getSupportFragmentManager());
                    } else {
                        presenter.removeBlack(friendSetupVo.uid);
                    }
                } else {
                    presenter.addBlack(friendSetupVo.uid);
                }
                break;
            case R.id.linearGroupNickName:
                String nickName = groupNickNameView.getText().toString().trim();
                GroupNickNameEditActivity.start(mActivity, groupCode, uid, nickName, RESULT_GROUP_NICK_NAME);
                break;
            case R.id.linearGroupBanned: //禁言时间设置
                String trim = groupBannedTimeView.getText().toString().trim();
                // Empty mute text means the member is not muted, so the mute setup screen opens;
                // otherwise a one-item menu lifts the mute, which is why the listener ignores
                // which item was picked.
                if (TextUtils.isEmpty(trim)) {
                    //群管理才有这里
                    GroupUserBannedSetActivity.start(mActivity, RESULT_BANNED, uid, groupCode);
                } else {
                    ArrayList<SimpleOptionVo> data = new ArrayList<>();
                    data.add(new SimpleOptionVo("解除禁言"));
                    BottomMenuDialog.newInstance(data)
                            .setListener(which -> {
                                presenter.cancelMemberBanned(groupCode, uid);
                            })
                            .show(getSupportFragmentManager());
                }
                break;
            case R.id.linearSwitchShieldChat:
                //免打扰保存群聊天的状态
                GroupTempSettingParams paramsShield = new GroupTempSettingParams();
                paramsShield.groupCode = groupCode;
                // Sends the switch's current state as 1 or 0; setUserGroupConversation then sets
                // the switch from loginUserStatus == 0.
                paramsShield.openUserStatus = shieldChatSwitch.isChecked() ? 1 : 0;
                paramsShield.receiveUuid = uid;
                presenter.requestGroupConversation(paramsShield);
                break;
        }
    }

    @Override
    public void removeMemberBanned(String msg) {
        if (showError(msg)) return;
        groupBannedTimeView.setText(null);
    }

    @Override
    public void findMemberBannedInfo(GroupUserConfigSettingDto result, String msg) {
        // The shield switch is checked when conversationStatus is 0; the nickname and the mute
        // time are set only when their views were bound, which for mute time matches isGroupAdmin.
        if (showError(msg)) return;
        if (shieldChatSwitch != null) {
            shieldChatSwitch.setChecked(result.conversationStatus == 0);
        }
        if (groupNickNameView != null) {
            groupNickNameView.setText(result.nickName);
        }

        //禁言时间查询
        if (isGroupAdmin) {
            String minute = DateUtils2.formatMuteRemaining(result.remainingTime);
            groupBannedTimeView.setText(minute);
        }
    }

    @Override
    public void setUserGroupConversation(GroupTempChatDto result, String msg) {
        if (showError(msg)) return;
        shieldChatSwitch.setChecked(result.loginUserStatus == 0);
    }


    private void copyMzNumber() {
        // An empty M number only shows a warning. Otherwise it is copied as plain text through the
        // application's clipboard service.
        if (StringUtils3.isEmpty(friendSetupVo.mz)) {
            showWarning("Ta还没有M号~");
            return;
        }
        ClipboardManager cm = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData data = ClipData.newPlainText("用户号", friendSetupVo.mz);
            cm.setPrimaryClip(data);
            showSuccess("已复制到剪切板");
        }
    }

    /**
     * 群管理员可见的群设置视图
     */
    private void setGroupViewsVisible(boolean visible) {
        // Passing false does nothing, so the rows keep their layout visibility and the two text
        // fields stay null.
        if (visible) {
            findViewById(R.id.linearGroupNickName).setVisibility(View.VISIBLE);
            findViewById(R.id.linearGroupNickName).setOnClickListener(this);
            groupNickNameView = findViewById(R.id.textGroupNickName);
            findViewById(R.id.linearGroupBanned).setVisibility(View.VISIBLE);
            findViewById(R.id.linearGroupBanned).setOnClickListener(this);
            groupBannedTimeView = findViewById(R.id.textGroupBannedTime);
        }
    }
}
