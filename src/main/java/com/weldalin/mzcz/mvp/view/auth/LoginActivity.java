/*
 * Login screen for phone and password or third-party accounts, and the hub for the flows that need
 * other screens. Registration, forgotten password and phone binding are each started for a result
 * under their own request code, and onActivityResult chains the steps. A verified phone and code
 * are held in fields until the password screen returns, then handed to the presenter. The
 * presenter answers through login, loginByOther, loginBanned, register and forget; a successful
 * login closes the screen with RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.umeng.socialize.UMShareAPI;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.RegisterInfoVo;
import com.weldalin.mzcz.login.LoginContract;
import com.weldalin.mzcz.login.LoginPresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 登录：手机号加密码，或微信、QQ、微博；也通向注册与找回密码。
 * 登录成功后以 RESULT_OK 关闭。
 */
public class LoginActivity extends BaseActivity<LoginContract.View, LoginContract.Presenter, Object> implements LoginContract.View, View.OnClickListener {
    /**
     * These request codes tell onActivityResult which step returned. The forgotten-password and
     * bind flows have separate verify and password codes, so a verify result leads to the right
     * password screen and then to the right presenter call.
     */
    private static final int REQUEST_REGISTER = 10;
    private static final int REQUEST_FORGET_VERIFY = 20;
    private static final int REQUEST_FORGET_PASSWORD = 21;
    private static final int REQUEST_BIND_VERIFY = 30;
    private static final int REQUEST_BIND_PASSWORD = 31;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView eyeView;

    /**
     * Phone and code from the verify step, kept until the password step returns.
     */
    private String verifiedPhone;
    private String verifiedCode;
    /**
     * A third-party account the server does not know yet; it is registered once a phone is bound.
     */
    private RegisterInfoVo pendingRegister;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity has no task of its own, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected LoginContract.Presenter initPresenter() {
        return new LoginPresenterImpl();
    }

    @Override
    protected void initViews() {
        phoneEdit = findViewById(R.id.phone);
        passwordEdit = findViewById(R.id.password);
        eyeView = findViewById(R.id.eye);
        for (int id : new int[]{R.id.cancel, R.id.eye, R.id.login, R.id.register, R.id.forget, R.id.wechat, R.id.qq, R.id.weibo}) {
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
            case R.id.eye:
                eyeView.setSelected(!eyeView.isSelected());
                // A selected eye shows the password as plain text; an unselected one masks it
                // again.
                passwordEdit.setTransformationMethod(eyeView.isSelected()
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the display mode changes.
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.login: {
                String phone = phoneEdit.getText().toString().trim();
                // Only the trimmed length is checked: "123456" is rejected, and any 7 or more
                // characters go on to the presenter. The password only has to be non-empty.
                if (phone.length() < 7) {
                    SnackbarUtils.showError(this, "手机号格式不正确");
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (password.isEmpty()) {
                    SnackbarUtils.showError(this, "请输入密码");
                    return;
                }
                presenter.loginByPassword(phone, password);
                break;
            }
            case R.id.register:
                RegisterActivity.start(this, REQUEST_REGISTER);
                break;
            case R.id.forget:
                VerifyCodeActivity.start(this, REQUEST_FORGET_VERIFY, VerifyCodeActivity.TYPE_FORGET);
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
        // The social-login SDK gets every result, canceled ones included, before the early return
        // below lets through only RESULT_OK with data.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_REGISTER:
                // A new registration fills in its phone, so the user only has to type the
                // password.
                phoneEdit.setText(data.getStringExtra(RegisterActivity.PHONE));
                break;
            case REQUEST_FORGET_VERIFY:
            case REQUEST_BIND_VERIFY:
                // Both flows write these same fields, so the verify step that ran last decides
                // what is submitted.
                verifiedPhone = data.getStringExtra(VerifyCodeActivity.PHONE);
                verifiedCode = data.getStringExtra(VerifyCodeActivity.CODE);
                // Example: a verify result under REQUEST_FORGET_VERIFY opens the password screen
                // as TYPE_RESET under REQUEST_FORGET_PASSWORD; under REQUEST_BIND_VERIFY it opens
                // TYPE_SET under REQUEST_BIND_PASSWORD.
                PasswordActivity.start(this, requestCode == REQUEST_FORGET_VERIFY ? REQUEST_FORGET_PASSWORD : REQUEST_BIND_PASSWORD,
                        requestCode == REQUEST_FORGET_VERIFY ? PasswordActivity.TYPE_RESET : PasswordActivity.TYPE_SET);
                break;
            case REQUEST_FORGET_PASSWORD:
                // The phone and code are the ones stored by the verify step; the presenter's
                // answer arrives in forget.
                presenter.resetPassword(verifiedPhone, verifiedCode, data.getStringExtra(PasswordActivity.PASSWORD));
                break;
            case REQUEST_BIND_PASSWORD:
                // Without a pending third-party account there is nothing to register, and the
                // returned password is dropped.
                if (pendingRegister != null) {
                    pendingRegister.phone = verifiedPhone;
                    pendingRegister.code = verifiedCode;
                    pendingRegister.password = data.getStringExtra(PasswordActivity.PASSWORD);
                    presenter.register(pendingRegister);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void login(String error) {
        // A non-null error is shown and the screen stays open for another try.
        if (showError(error)) {
            return;
        }
        finishWithOk();
        finish();
    }

    @Override
    public void loginByOther(String authType, String error) {
        // The account type is not used; a third-party login ends exactly like a password login.
        login(error);
    }

    @Override
    public void loginBanned(String message) {
        new AlertDialog.Builder(this)
                .setTitle("账号已停用")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * The third-party account has no M-number yet: a phone is verified and a password set, then
     * the account is registered and logged in.
     */
    @Override
    public void register(RegisterInfoVo vo) {
        // The account is kept until REQUEST_BIND_PASSWORD returns, where it is given the verified
        // phone, the code and the password before presenter.register.
        pendingRegister = vo;
        VerifyCodeActivity.start(this, REQUEST_BIND_VERIFY, VerifyCodeActivity.TYPE_REGISTER, null, "绑定手机号");
    }

    @Override
    public void forget(String phone, String error) {
        if (showError(error)) {
            return;
        }
        // After a reset the phone is filled in and the old password cleared, ready for a login
        // with the new password.
        phoneEdit.setText(phone);
        passwordEdit.setText(null);
        showSuccess("密码已重置，请登录");
    }
}
