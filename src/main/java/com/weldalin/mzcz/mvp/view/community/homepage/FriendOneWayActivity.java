/*
 * Shows a one-way friend's profile and lets the user either go on to add them as a friend or
 * remove the relation. The launcher passes a user id and a message id in the intent. onCreate
 * closes the screen when the user id is empty, and initViews asks the presenter to load the user.
 * The presenter answers through showUser and cancelFollowerOfMsg. Both outcomes end with RESULT_OK
 * and a boolean "params_friend_resolve" extra: true after the add-friend screen returns OK, false
 * after the relation is cancelled.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.contact.friend.FriendRequestContract;
import com.weldalin.mzcz.contact.friend.FriendRequestPresenterImpl;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

/**
 * Description: 单向好友
 */
public class FriendOneWayActivity
        extends BaseActivity<FriendRequestContract.FriendRequestView, FriendRequestContract.FriendRequestPresenter, Object>
        implements View.OnClickListener, FriendRequestContract.FriendRequestView {
    /**
     * Intent key for the user id; the message id uses the literal key "param_msg_id" in both the
     * starter and onCreate.
     */
    public static final String PARAM_USER_ID = "p_uid";
    private static final int REQUEST_CODE_ADD_FRIEND = 1;
    private String userId;
    private String msgId;
    private FollowUserVo userVo;
    private ImageView authImageView;

    /**
     * The caller gets the outcome in its own onActivityResult under the requestCode it passes
     * here; msgId is handed on unchanged to the add-friend and cancel calls.
     */
    public static void startAddFriend(Activity context, int requestCode, String uid, String msgId) {
        Intent intent = new Intent(context, FriendOneWayActivity.class);
        intent.putExtra(PARAM_USER_ID, uid);
        intent.putExtra("param_msg_id", msgId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected FriendRequestPresenterImpl initPresenter() {
        return new FriendRequestPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(PARAM_USER_ID);
        msgId = getIntent().getStringExtra("param_msg_id");
        // Without a user id nothing can be loaded, so the screen closes before any layout is set.
        if (StringUtils3.isEmpty(userId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_friend_one_way);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textDeleteRelation).setOnClickListener(this);
        findViewById(R.id.textAddFriend).setOnClickListener(this);
        authImageView = findViewById(R.id.imageAuth);
        presenter.loadUser(userId);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v))
            return;
        // userVo is set only by a successful showUser, so taps before the user has loaded, or
        // after a failed load, do nothing.
        if (userVo == null)
            return;
        switch (v.getId()) {
            case R.id.textAddFriend: {
                // The add-friend screen reports back under REQUEST_CODE_ADD_FRIEND, which
                // onActivityResult turns into a true result for this screen's caller.
                FollowUserActivity.startAddFriend(mActivity, REQUEST_CODE_ADD_FRIEND, userId, msgId);
                break;
            }
            case R.id.textDeleteRelation: {
                ConfirmDialog.newInstanceWithButtons("提示", "解除关系后，你将不再是对方的单向好友，并从对方好友列表中移除，是否仍要解除？", "解除", "取消")
                        .setListener((confirm, args) -> {
                            if (confirm) {
                                // The outcome arrives in cancelFollowerOfMsg.
                                presenter.cancelFollower(userId, msgId);
                            }
                        }).show(getSupportFragmentManager());
                break;
            }
        }
    }

    @Override
    public void showUser(FollowUserVo user, String msg) {
        // A null message marks success; any other value is shown as an error and leaves userVo
        // unset.
        if (msg == null) {
            userVo = user;
            ImageView imageView = findViewById(R.id.imageUserHead);
            GlideImageLoader2.loadObject(mContext, imageView, userVo.avatar);
            TextView textView = findViewById(R.id.textUserName);
            textView.setText(userVo.nickname);
            UserTypeUtils.setAuthImage(user.authenticationImage, authImageView);
            if (StringUtils3.isNotEmpty(userVo.mz)) {
                textView = findViewById(R.id.textUserMzNo);
                textView.setText(StringUtils2.formatWith("M号：%s", userVo.mz));
            }
        } else {
            TipsDialog.newInstanceDefault("遇到错误了", msg)
                    .cancelable(false)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add-friend flow leaves this screen open so the user can choose again.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_ADD_FRIEND: {
                finishWithResult(true, data);
                break;
            }
        }
    }

    @Override
    public void cancelFollowerOfMsg(String msg) {
        // When showError handles the message the screen stays open; otherwise the relation is gone
        // and the screen closes with a false result.
        if (showError(msg)) return;

        finishWithResult(false, null);
    }

    /**
     * For true, the intent returned by the add-friend screen is forwarded with the flag added. For
     * false, this activity's own launch intent is reused, so the caller also gets back p_uid and
     * param_msg_id.
     */
    private void finishWithResult(boolean resolveValue, Intent result) {
        if (!resolveValue) {
            result = getIntent();
        }
        result.putExtra("params_friend_resolve", resolveValue);
        setResult(RESULT_OK, result);
        finish();
    }
}
