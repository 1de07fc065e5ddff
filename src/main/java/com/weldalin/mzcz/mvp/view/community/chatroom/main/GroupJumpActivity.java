/*
 * Resolves a group code from a link URI or an extra and routes to the matching group screen.
 * onCreate finishes at once if the session is logged out or no code is found. Otherwise it shows a
 * spinning progress image and asks the presenter for the group info. showGroupInfo toasts an
 * error, opens the apply-to-join screen when no info comes back, or opens group detail, then
 * finishes in every case. New intents are flagged and passed to MobLink, and onReturnSceneData
 * appends the scene code and re-runs the lookup for flagged intents only.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.widget.ImageView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.notice.GroupInfoShowContract;
import com.weldalin.mzcz.group.notice.GroupInfoShowPresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.utils.StringUtils3;

public class GroupJumpActivity extends BaseActivity<GroupInfoShowContract.View2, GroupInfoShowContract.Presenter, Object> implements GroupInfoShowContract.View2 , SceneRestorable {
    private static final String PARAM_CODE_KEY = "code";
    private String groupCode;



    @Override
    protected void initViews() {
        ImageView progress = findViewById(R.id.progress);
        ((Animatable)progress.getDrawable()).start();
    }

    public static void start(Context context, String code) {
        context.startActivity(new Intent(context, GroupJumpActivity.class)
                .putExtra(PARAM_CODE_KEY, code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        if (SessionManager.isLoggedOut()) {
            finish();
            return;
        }
        // parseCodeFromIntent has already called finish when it returns true, so onCreate must
        // stop before setting the layout or querying.
        if (parseCodeFromIntent()) {
            return;
        }
        setContentView(R.layout.activity_group_jump, 0);
        queryGroupInfo();
    }

    private void queryGroupInfo() {
        presenter.loadGroupInfo(groupCode);
    }

    private boolean parseCodeFromIntent() {
        // A data URI takes priority and its "code" query parameter is read; the string extra is
        // used only when there is no URI.
        if (getIntent().getData() != null) {
            groupCode = getIntent().getData().getQueryParameter(PARAM_CODE_KEY);
        } else {
            groupCode = getIntent().getStringExtra(PARAM_CODE_KEY);
        }
        if (StringUtils3.isEmpty(groupCode)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected GroupInfoShowContract.Presenter initPresenter() {
        return new GroupInfoShowPresenter();
    }

    @Override
    public void showGroupInfo(GroupInfo groupInfo, String errorMsg) {
        // An error wins over the group result: the toast is shown and neither group screen opens.
        if (errorMsg != null) {
            // 提示错误信息
            ToastUtils.show(this, errorMsg);
        } else if(groupInfo == null) {
            GroupApplyJoinActivity.start(this, groupCode);
        } else {
            GroupDetailActivity.start(this, groupCode, 0);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Marks intents that arrived through onNewIntent, so onReturnSceneData knows it must run
        // the lookup itself; a first launch is queried from onCreate instead.
        intent.putExtra("onNewIntent", true);
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        Intent intent = getIntent();
        // The scene's "code" value becomes a query parameter, so parseCodeFromIntent reads it
        // through the URI branch; this expects the intent to already have data.
        intent.setData(intent.getData().buildUpon().appendQueryParameter(PARAM_CODE_KEY, (String) scene.getParams().get(PARAM_CODE_KEY)).build());
        if (intent.getBooleanExtra("onNewIntent", false)) {
            // The flag is removed so a repeated scene callback on the same intent does not query a
            // second time.
            intent.removeExtra("onNewIntent");
            if (parseCodeFromIntent()) {
                return;
            }
            queryGroupInfo();
        }
    }
}
