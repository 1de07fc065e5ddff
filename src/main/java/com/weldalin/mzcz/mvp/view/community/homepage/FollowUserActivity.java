/*
 * Shows a user card and sends either a follow request (add mode) or an addFriend call (non-add
 * mode) for that user. onCreate reads the target uid, an optional message id and the mode from the
 * intent, and quits when the uid is empty. initViews asks the presenter for the user and, in add
 * mode, for the target's add-friend setting. The presenter answers through showUser,
 * getAddFriendSettingResult and followResult. Remark and group edits run as sub-activities whose
 * results update the stored user before it is sent.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.friend.FriendAddResult;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.contact.friend.FriendContract;
import com.weldalin.mzcz.contact.friend.FriendPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.chat.FriendRemarkActivity;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupMoveActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

public class FollowUserActivity extends BaseActivity<FriendContract.FriendView, FriendContract.FriendPresenter, Object>
        implements View.OnClickListener, FriendContract.FriendView {

    /**
     * Intent extra keys; the add-friend flag defaults to true when it is absent, and the verify
     * key is also written into the result.
     */
    public static final String PARAM_USER_ID = "p_uid";  //参数Uid
    public static final String PARAM_ADD_FRIEND = "isAddFriend";  //是否是添加好友 DEFAULT=true
    public static final String PARAM_BOOLEAN_FRIEND_ADD_VERIFY = "param_friend_add_verify"; // 是否需要验证

    /**
     * Request codes for the remark and group editors, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_REMARK = 1110;
    private static final int REQUEST_CODE_GROUP = 1120;

    /**
     * Null until showUser succeeds; while it is null, onClick ignores every button except cancel.
     */
    private FollowUserVo followUser;
    private ImageView authImage;
    private TextView remarkText;
    private TextView groupText;
    /**
     * Stays null unless the target's setting needs confirmation; followResult uses whether it is
     * null to report if verification was needed.
     */
    private EditText verifyMsgInput;
    private String targetUid;
    /**
     * Message id from the intent, copied onto the user on confirm; the first three start methods
     * never set it, so it is null in those cases.
     */
    private String msgId;
    /***是否是添加好友*/
    private boolean isAddFriend;

    /**
     * The first three starters all open in add mode without a message id; they differ only in what
     * launches the activity and whether a result is expected.
     */
    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, FollowUserActivity.class)
                .putExtra(PARAM_ADD_FRIEND, true)
                .putExtra(PARAM_USER_ID, uid));
    }

    public static void start(Fragment context, int requestCode, String uid) {
        context.startActivityForResult(new Intent(context.getContext(), FollowUserActivity.class)
                .putExtra(PARAM_ADD_FRIEND, true)
                .putExtra(PARAM_USER_ID, uid), requestCode);
    }

    public static void start(FragmentActivity activity, int requestCode, String uid) {
        activity.startActivityForResult(new Intent(activity, FollowUserActivity.class)
                .putExtra(PARAM_ADD_FRIEND, true)
                .putExtra(PARAM_USER_ID, uid), requestCode);
    }
    /**
     * Opens in non-add mode, so confirming calls addFriend instead of followUser and the
     * add-friend setting is never fetched.
     */
    public static void start(Activity activity, int requestCode, String uid, String id) {
        activity.startActivityForResult(new Intent(activity, FollowUserActivity.class)
                .putExtra(PARAM_USER_ID, uid)
                .putExtra("param_msg_id", id)
                .putExtra(PARAM_ADD_FRIEND, false), requestCode);
    }

    public static void startAddFriend(Activity activity, int requestCode, String uid, String id) {
        activity.startActivityForResult(new Intent(activity, FollowUserActivity.class)
                .putExtra(PARAM_USER_ID, uid)
                .putExtra("param_msg_id", id)
                .putExtra(PARAM_ADD_FRIEND, true), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetUid = getIntent().getStringExtra(PARAM_USER_ID);
        msgId = getIntent().getStringExtra("param_msg_id");
        isAddFriend = getIntent().getBooleanExtra(PARAM_ADD_FRIEND, true);
        // Leaves before setContentView when the uid is empty.
        if (StringUtils3.isEmpty(targetUid)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_user_follow);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textTitleCancel).setOnClickListener(this);
        findViewById(R.id.textTitleConfirm).setOnClickListener(this);
        authImage = findViewById(R.id.imageAuth);
        remarkText = findViewById(R.id.remark);
        remarkText.setOnClickListener(this);
        groupText = findViewById(R.id.group);
        groupText.setOnClickListener(this);
        // The setting request is made only in add mode, so in non-add mode the verification area
        // never appears.
        presenter.loadUser(targetUid);
        if (isAddFriend) {
            presenter.getAddFriendSetting(targetUid);
        }
    }

    /**
     * 显示具体的用户
     *
     * @param user 用户
     */
    @Override
    public void showUser(FollowUserVo user, final String error) {
        // A null error means success; otherwise a dialog that can't be canceled shows the error
        // and followUser is left unchanged.
        if (error == null) {
            this.followUser = user;
            // 具体显示详情
            ImageView headView = findViewById(R.id.imageUserHead);
            GlideImageLoader2.loadObject(mContext, headView, this.followUser.avatar);
            ((TextView) findViewById(R.id.textUserName)).setText(this.followUser.nickname);
            UserTypeUtils.showAuthImage(user.authenticationImage, authImage);
            // 显示MZ号
            if (StringUtils3.isNotEmpty(this.followUser.mz)) {
                ((TextView) findViewById(R.id.textUserMzNo)).setText(StringUtils2.formatWith("M号：%s", this.followUser.mz));
            }
        } else {
            // 提示错误
            TipsDialog.newInstanceDefault("遇到错误了", error).cancelable(false).show(getSupportFragmentManager());
        }
    }

    @Override
    public void followResult(FriendInfoDto friendInfo, int code, String errorMsg){
        // 400 shows the message, 200 completes, and any other code goes to the shared HTTP error
        // handler.
        switch (code) {
            case 400:
                showError(errorMsg);
                break;
            case 200:
                Intent intent = getIntent();
                FriendAddResult result = friendInfo.addFriendResultMsg;
                // The result reuses the launching intent. With no verify input, the caller gets
                // verify=false plus the result object in add mode, or only a resolve flag in
                // non-add mode; with the input shown, it gets verify=true plus the result object.
                if (verifyMsgInput == null) {
                    if (isAddFriend) {
                        setResult(Activity.RESULT_OK, intent.putExtra(FollowUserActivity.PARAM_BOOLEAN_FRIEND_ADD_VERIFY, false).putExtra("params_friend_msg_info", result));
                    } else {
                        setResult(Activity.RESULT_OK, intent.putExtra("params_friend_resolve", true));
                    }
                } else {
                    setResult(Activity.RESULT_OK, intent.putExtra(FollowUserActivity.PARAM_BOOLEAN_FRIEND_ADD_VERIFY, true).putExtra("params_friend_msg_info", result));
                }
                // Drops this uid's cached user card before the activity closes.
                UserCardCache.INSTANCE.evict(followUser.uid);
                finish();
                break;
            default:
                UserTypeUtils.handleHttpError(code, errorMsg, mActivity);
                break;
        }
    }

    @Override
    public void refuseFriendApplyResult(final String error) {

    }

    @Override
    public void getAddFriendSettingResult(String s, final String errMsg) {
        // Stops here when showError reports an error message.
        if (showError(errMsg)) {
            return;
        }
        switch (s) {
            case "AllowType_Type_AllowAny":
                break;
            case "AllowType_Type_NeedConfirm":
                // Only the need-confirm setting shows the verification area. It caps the input at
                // 50 characters, allows zero, and fills in the default greeting.
                findViewById(R.id.relativeVerifyInfo).setVisibility(View.VISIBLE);
                verifyMsgInput = findViewById(R.id.editVerifyMsg);
                TextLengthTipsView textLengthTipsView = findViewById(R.id.verifyLength);
                textLengthTipsView.setAcceptZero(true);
                textLengthTipsView.bind(verifyMsgInput, 50, new TextLengthTipsView.LengthValidListener() {
                    @Override
                    public void onLengthChange() {
                        super.onLengthChange();
                    }
                });
                verifyMsgInput.setText("HI,加个好友吧～");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 备注、分组的变更
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_REMARK) {
                followUser.remark = data.getStringExtra("s_r");
                followUser.remarkDesc = data.getStringExtra("s_r_d");
                StringBuilder sb = new StringBuilder();
                sb.append(followUser.remark);
                if (StringUtils3.hasText(followUser.remarkDesc)) {
                    sb.append("，").append(followUser.remarkDesc);
                }
                // The label is cut to ten characters plus an ellipsis: remark abcdefgh with note
                // xyz joins to abcdefgh，xyz (12 characters) and shows as abcdefgh，x...
                if (sb.length() > 10){
                    sb.delete(10, sb.length()).append("...");
                }
                if (TextUtils.isEmpty(sb.toString())){
                    remarkText.setText("");
                } else {
                    remarkText.setText(sb.toString());
                }

            } else if (requestCode == REQUEST_CODE_GROUP && data.hasExtra("s_g_i")) {
                followUser.groupId = data.getLongExtra("s_g_i", -1L);
                String gName = data.getStringExtra("s_g_n");
                groupText.setText(gName);

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.textTitleCancel) {
            // 取消
            finish();
        } else {
            // Remark, group and confirm all need the loaded user.
            if (followUser == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.textTitleConfirm:
                    // 添加关注
                    followUser.msgId = this.msgId;
                    if (isAddFriend) {
                        // In add mode with the verification area shown, an empty message falls
                        // back to the default greeting; without the area, messageInfo is left as
                        // it was.
                        if (verifyMsgInput != null) {
                            final String msg = verifyMsgInput.getText().toString();
                            final String info = TextUtils.isEmpty(msg) ? "HI,加个好友吧～" : msg;
                            followUser.messageInfo = info;
                        }
                        presenter.followUser(followUser);
                    } else {
                        // Non-add mode calls addFriend instead, with msgId already set above for
                        // both calls.
                        presenter.addFriend(followUser);
                    }
                    break;
                case R.id.remark:
                    // 备注
                    FriendRemarkActivity.start(this, REQUEST_CODE_REMARK, followUser.remark, followUser.remarkDesc);
                    break;
                case R.id.group:
                    // 分组
                    FriendGroupMoveActivity.start(this, REQUEST_CODE_GROUP, 1, followUser.uid, followUser.groupId);
                    break;
            }
        }
    }

    @Override
    protected FriendPresenterImpl initPresenter() {
        return new FriendPresenterImpl();
    }


}
