/*
 * Shows one incoming friend request and lets the user reject it or accept it by continuing to
 * FollowUserActivity. onCreate reads the requester id, the verification message and the message id
 * from the intent. initViews then asks the presenter to load the user, which arrives in showUser.
 * Both outcomes end in finishWithResult, which returns RESULT_OK with a boolean telling the caller
 * whether the request was accepted.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.contact.friend.FriendContract;
import com.weldalin.mzcz.contact.friend.FriendPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.UserTypeUtils;

/**
 * 好友请求。
 */
public class FriendRequestActivity extends BaseActivity<FriendContract.FriendView, FriendContract.FriendPresenter, Object> implements
        View.OnClickListener,
        FriendContract.FriendView {
    private static final int REQUEST_FOLLOW_USER = 1233;
    public static final String PARAM_USER_ID = "p_uid";
    public static final String PARAM_VERIFY_INFO = "messageInfo";
    public static final String PARAM_MSG_ID = "param_msg_id";

    private String userId;
    private FollowUserVo user;
    private String messageId;

    /**
     * messageId is later passed both to the reject call and to FollowUserActivity.
     */
    public static void start(Activity activity, int requestCode, String userId, String messageInfo, String messageId) {
        activity.startActivityForResult(new Intent(activity, FriendRequestActivity.class)
                .putExtra(PARAM_USER_ID, userId)
                .putExtra(PARAM_MSG_ID, messageId)
                .putExtra(PARAM_VERIFY_INFO, messageInfo),
                requestCode);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.textTitleCancel).setOnClickListener(this);
        presenter.loadUser(userId);
    }

    @Override
    protected FriendPresenterImpl initPresenter() {
        return new FriendPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(PARAM_USER_ID);
        String messageInfo = getIntent().getStringExtra(PARAM_VERIFY_INFO);
        messageId = getIntent().getStringExtra(PARAM_MSG_ID);
        // Without a user id the screen finishes before any layout is set.
        if (StringUtils3.isEmpty(userId)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_friend_request);

        ((TextView) findViewById(R.id.textVerifyMsg)).setText(messageInfo);
        findViewById(R.id.textReject).setOnClickListener(this);
        findViewById(R.id.textPass).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acceptance counts only when FollowUserActivity returns RESULT_OK; a cancelled follow
        // leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOLLOW_USER) {
            finishWithResult(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.textTitleCancel) {
            finish();
            return;
        }
        // Until showUser stores a user, every button except cancel is ignored.
        if (user == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.imageUserHead:
                HomepageActivity.start(mContext, userId);
                break;
            case R.id.textReject:
                presenter.refuseFriendApply(messageId);
                break;
            case R.id.textPass:
                FollowUserActivity.start(mActivity, REQUEST_FOLLOW_USER, userId, messageId);
                break;
        }
    }

    @Override
    public void getAddFriendSettingResult(String type, String msg) {
        // ignore
    }

    @Override
    public void refuseFriendApplyResult(String msg) {
        // A successful rejection finishes with isResolve false.
        if (showError(msg)) return;
        finishWithResult(false);
    }

    @Override
    public void followResult(FriendInfoDto friendInfo, int type, String msg) {
        // Ignore
    }

    @Override
    public void showUser(FollowUserVo user, String msg) {
        if (showError(msg)) return;
        this.user = user;
        ImageView head = findViewById(R.id.imageUserHead);
        GlideImageLoader2.loadObject(mContext, head, this.user.avatar);
        head.setOnClickListener(this);
        ((TextView) findViewById(R.id.textUserName)).setText(this.user.nickname);
        ImageView isAuth = findViewById(R.id.imageAuth);
        UserTypeUtils.showAuthImage(user.authenticationImage,isAuth);

        // The M number is set only when it is non-empty; otherwise the layout's text stays as it
        // is.
        if (StringUtils3.isNotEmpty(this.user.mz)) {
            ((TextView) findViewById(R.id.textUserMzNo)).setText(StringUtils2.formatWith("M号：%s", this.user.mz));
        }
    }

    private void finishWithResult(boolean isResolve) {
        // Reuses the launching intent, so the caller gets back the original extras plus
        // params_friend_resolve. RESULT_OK is returned for both accept and reject, and only the
        // flag tells them apart.
        Intent intent = getIntent();
        intent.putExtra("params_friend_resolve", isResolve);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
