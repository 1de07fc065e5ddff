/*
 * Checks again the identity of the user already signed in. The phone comes from SessionManager and
 * is only displayed; the user types the password or picks a third-party account, and the presenter
 * performs a login. Either path ends in login(error), which closes with RESULT_OK when there is no
 * error and otherwise shows the error and stays open.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.login.ThirdPartyLoginContract;
import com.weldalin.mzcz.login.ThirdPartyLoginPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 验证身份：当前账号以密码或原绑定的微信、QQ、微博再登录一次，通过后以 RESULT_OK 关闭
 * （忘记手势密码时使用）
 */
public class LoginVerifyActivity extends BaseActivity<ThirdPartyLoginContract.View, ThirdPartyLoginContract.Presenter, Object> implements ThirdPartyLoginContract.View, View.OnClickListener {
    private EditText passwordEdit;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginVerifyActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);
    }

    @Override
    protected ThirdPartyLoginContract.Presenter initPresenter() {
        return new ThirdPartyLoginPresenter();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.phone)).setText(SessionManager.getSelf().phone);
        passwordEdit = findViewById(R.id.password);
        for (int id : new int[]{R.id.cancel, R.id.login, R.id.wechat, R.id.qq, R.id.weibo}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.login:
                // Only emptiness is checked; the 8-16 length rule of PasswordActivity does not
                // apply to an existing password.
                if (passwordEdit.length() == 0) {
                    SnackbarUtils.showError(this, "请输入密码");
                    return;
                }
                // The phone is taken from the session again rather than from the screen, so the
                // check is always against the signed-in account.
                presenter.loginByPassword(SessionManager.getSelf().phone, passwordEdit.getText().toString());
                break;
            case R.id.wechat:
                presenter.loginWeixin();
                break;
            case R.id.qq:
                presenter.loginQq();
                break;
            case R.id.weibo:
                presenter.loginSina();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party login screens report through onActivityResult, so results are passed on to
        // the social-login SDK; this screen starts nothing for a result itself.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(String error) {
        if (showError(error)) {
            return;
        }
        finishWithOk();
        finish();
    }

    @Override
    public void loginByOther(String authType, String error) {
        // authType is not used; the outcome is handled exactly like a password login.
        login(error);
    }
}
