/*
 * Shows and toggles the signed-in user's QQ, WeChat and Weibo bindings. Each status text is
 * derived from the open ids in SessionManager.getSelf(), and its selected flag doubles as the
 * bound state that onClick reads. Tapping an unbound row asks the presenter to bind. Tapping a
 * bound row goes through confirmUnbind and a ConfirmDialog, whose onConfirm calls
 * presenter.unbind. Results come back through bind and unbind, which show a snackbar and refresh
 * the statuses.
 */
package com.weldalin.mzcz.mvp.view.community.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.type.AuthType;
import com.weldalin.mzcz.ui.presenter.feature.user.BindContract;
import com.weldalin.mzcz.ui.presenter.feature.user.ThirdPartyBindPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 账号绑定
 */
public class AccountBindingActivity extends BaseActivity<BindContract.BindView, BindContract.BindPresenter, Object>
        implements BindContract.BindView, ConfirmDialog.ConfirmListener, View.OnClickListener {

    private TextView qqStatusText;
    private TextView wxStatusText;
    private TextView wbStatusText;

    /**
     * Reads the open ids fresh from the session on each call. setSelected is exactly what onClick
     * checks, so the label and the tap behaviour stay in step.
     */
    private void refreshBindStatus() {
        SelfInfo self = SessionManager.getSelf();
        // qq
        qqStatusText.setText(TextUtils.isEmpty(self.qqOpenId) ? "尚未绑定" : "已绑定");
        qqStatusText.setSelected(!TextUtils.isEmpty(self.qqOpenId));
        // wx
        wxStatusText.setText(TextUtils.isEmpty(self.wxOpenId) ? "尚未绑定" : "已绑定");
        wxStatusText.setSelected(!TextUtils.isEmpty(self.wxOpenId));
        // wb
        wbStatusText.setText(TextUtils.isEmpty(self.wbOpenId) ? "尚未绑定" : "已绑定");
        wbStatusText.setSelected(!TextUtils.isEmpty(self.wbOpenId));
    }

    private void confirmUnbind(@AuthType String authType) {
        SelfInfo self = SessionManager.getSelf();
        // Starts from four login methods (phone plus three platforms) and subtracts each empty
        // one. With a phone and only QQ bound the count is 2, so QQ may be unbound. With QQ alone
        // it is 1, so it may not.
        int authCount = 4;
        if (TextUtils.isEmpty(self.phone)) authCount--;
        if (TextUtils.isEmpty(self.qqOpenId)) authCount--;
        if (TextUtils.isEmpty(self.wxOpenId)) authCount--;
        if (TextUtils.isEmpty(self.wbOpenId)) authCount--;

        // Below two methods the unbind view callback is called directly with an error text. That
        // shows a snackbar error without contacting the presenter. An unknown type does nothing.
        if (authCount < 2) { // 小于两个不能解绑
            switch (authType) {
                case "qq":
                    unbind(authType, "QQ注册账号，不能解绑");
                    break;
                case "wechat":
                    unbind(authType, "微信注册账号，不能解绑");
                    break;
                case "sina":
                    unbind(authType, "微博注册账号，不能解绑");
                    break;
            }
        } else {
            String tpName = "";
            switch (authType) {
                case "qq":
                    tpName = "QQ";
                    break;
                case "wechat":
                    tpName = "微信";
                    break;
                case "sina":
                    tpName = "微博";
                    break;
                default:
                    return;
            }

            // authType travels in the dialog's bundle and returns in onConfirm's args, so no field
            // is needed to remember which platform was tapped.
            Bundle bundle = new Bundle();
            bundle.putString("authType", authType);
            ConfirmDialog.newInstance("温馨提示", "您确定要解绑" + tpName + "吗？", bundle).show(getSupportFragmentManager());
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountBindingActivity.class));
    }

    @Override
    public void bind(String authType, String errorMessage) {
        // A non-null message means failure: an error is shown and the statuses are not refreshed.
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        switch (authType) {
            case "qq":
                SnackbarUtils.showSuccess(this, "已成功绑定QQ");
                break;
            case "wechat":
                SnackbarUtils.showSuccess(this, "已成功绑定微信");
                break;
            case "sina":
                SnackbarUtils.showSuccess(this, "已成功绑定微博");
                break;
        }
        // After success the selected flags are rebuilt from session data, so the next tap on this
        // row takes the opposite action.
        refreshBindStatus();
    }

    @Override
    public void unbind(String authType, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        switch (authType) {
            case "qq":
                SnackbarUtils.showSuccess(this, "已成功解绑QQ");
                break;
            case "wechat":
                SnackbarUtils.showSuccess(this, "已成功解绑微信");
                break;
            case "sina":
                SnackbarUtils.showSuccess(this, "已成功解绑微博");
                break;
        }
        refreshBindStatus();
    }

    // ---------------------------------------------------------------- //

    @Override
    protected BindContract.BindPresenter initPresenter() {
        return new ThirdPartyBindPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
    }

    @Override
    protected void initViews() {
        qqStatusText = findViewById(R.id.qq);
        wxStatusText = findViewById(R.id.wx);
        wbStatusText = findViewById(R.id.wb);
        findViewById(R.id.qqWrapper).setOnClickListener(this);
        findViewById(R.id.wxWrapper).setOnClickListener(this);
        findViewById(R.id.wbWrapper).setOnClickListener(this);
        refreshBindStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the UMShare SDK can complete any authorization it launched from
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI's resources tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        // Ignoring fast repeat clicks avoids opening two bind flows or two dialogs.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.qqWrapper: {
                if (qqStatusText.isSelected()) {
                    confirmUnbind("qq");
                } else {
                    presenter.bind("qq", null);
                }
                break;
            }
            case R.id.wxWrapper: {
                if (wxStatusText.isSelected()) {
                    confirmUnbind("wechat");
                } else {
                    presenter.bind("wechat", null);
                }
                break;
            }
            case R.id.wbWrapper: {
                if (wbStatusText.isSelected()) {
                    confirmUnbind("sina");
                } else {
                    presenter.bind("sina", null);
                }
                break;
            }
        }
    }

    // ---------------------------------------------------------------- //

    @Override
    public void onConfirm(boolean isOk, Bundle args) {
        // Cancel does nothing. On confirm, args holds the authType put there by confirmUnbind.
        if (isOk) {
            String authType = args.getString("authType");
            presenter.unbind(authType);
        }
    }
}
