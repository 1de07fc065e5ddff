/*
 * Account and security screen: binding or changing the phone, resetting the password, the app lock
 * and its fingerprint option, plus links to account binding, Alipay binding and certification. A
 * password change takes two steps. VerifyCodeActivity returns the phone and code, which are held
 * in fields. PasswordActivity then returns the new password, and all three go to presenter.forget,
 * whose result arrives in forget. The lock switch mirrors the session's locked state and is
 * refreshed in onStart. The fingerprint flag lives in MMKV under "SP_LOCK_FINGERPRINT".
 */
package com.weldalin.mzcz.mvp.view.community.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.common.lock.FingerprintDialog;
import com.weldalin.mzcz.mvp.view.auth.PasswordActivity;
import com.weldalin.mzcz.mvp.view.auth.VerifyCodeActivity;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.community.self.alipay.AlipayBindingActivity;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.ui.presenter.feature.user.ForgetPasswordContract;
import com.weldalin.mzcz.ui.presenter.feature.user.ForgetPasswordPresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.StringUtils3;

/**
 * 账号与安全
 */
public class AccountSafeActivity extends BaseActivity<ForgetPasswordContract.ForgetPasswordView
        , ForgetPasswordContract.ForgetPasswordPresenter, Object>
        implements ForgetPasswordContract.ForgetPasswordView, View.OnClickListener  {

    /**
     * These request codes route onActivityResult. Codes 40 and 41 are consecutive steps of the
     * password flow.
     */
    private final static int REQUEST_CHANGE_PHONE = 10;
    private final static int REQUEST_BIND_PHONE = 20;
    private final static int REQUEST_LOCK = 30;
    private final static int REQUEST_VERIFY_PASSWORD = 40;
    private final static int REQUEST_SET_PASSWORD = 41;

    private Switch lockSwitch;
    private Switch fingerprintSwitch;
    private TextView phoneText;

    /**
     * Set from the verification result and read when PasswordActivity returns, so these values
     * must survive between the two results.
     */
    private String changedPhone;
    private String verifyCode;

    private void refreshLockSwitch() {
        // Called from onStart, so a change made in LockActivity shows once this screen is visible
        // again.
        lockSwitch.setChecked(SessionManager.getSelf().locked());
    }

    private void refreshPhoneText() {
        // The label depends only on whether the session has a phone: "bind phone" when it is
        // empty, "change phone" otherwise.
        phoneText.setText(TextUtils.isEmpty(SessionManager.getSelf().phone) ? "绑定手机号" : "更换手机号");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSafeActivity.class));
    }

    @Override
    public void forget(String newPassword, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
            return;
        }
        SnackbarUtils.showSuccess(this, "密码修改成功");
    }

    // ---------------------------------------------------------------- //

    @Override
    protected ForgetPasswordContract.ForgetPasswordPresenter initPresenter() {
        return new ForgetPasswordPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected void initViews() {
        phoneText = findViewById(R.id.modifyPhone);
        phoneText.setOnClickListener(this);
        refreshPhoneText();
        lockSwitch = findViewById(R.id.lock);
        findViewById(R.id.modifyPassword).setOnClickListener(this);
        findViewById(R.id.certification).setOnClickListener(this);
        findViewById(R.id.accountManager).setOnClickListener(this);
        findViewById(R.id.alipay).setOnClickListener(this);
        findViewById(R.id.lockWrapper).setOnClickListener(this);
        findViewById(R.id.fingerprintWrapper).setOnClickListener(this);
        fingerprintSwitch = findViewById(R.id.fingerprint);
        // MMKVHelper.get returns an Object that is cast to Boolean. It is false when the key was
        // never stored.
        fingerprintSwitch.setChecked((Boolean) MMKVHelper.get("SP_LOCK_FINGERPRINT", false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshLockSwitch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an intent is ignored, including RESULT_OK, so every branch below can
        // read extras without null checks.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_CHANGE_PHONE:
                if (resultCode == RESULT_OK) {
                    // 更换电话成功
                    String phone = data.getStringExtra("PHONE");
                    if (StringUtils3.isNotEmpty(phone)) {
                        // The label is not refreshed here because a change keeps a phone present,
                        // and the label depends only on that.
                        SnackbarUtils.showSuccess(this, "手机号更换成功");
                    }
                }
                break;
            case REQUEST_BIND_PHONE:
                if (resultCode == RESULT_OK) {
                    // 绑定电话成功
                    String phone = data.getStringExtra("PHONE");
                    if (StringUtils3.isNotEmpty(phone)) {
                        SnackbarUtils.showSuccess(this, "手机号绑定成功");
                        // Once a phone is bound the label switches to "change phone".
                        refreshPhoneText();
                    }
                } else {
                    // A failed bind shows its ERROR extra only when one is present.
                    String error = data.getStringExtra("ERROR");
                    if (StringUtils3.isNotEmpty(error)) {
                        SnackbarUtils.showErrorLong(this, error);
                    }
                }
                break;
            case REQUEST_LOCK:
                if (resultCode == RESULT_OK) {
                    // TYPE mirrors the 1 or 2 passed to LockActivity in onClick. The default 0 or
                    // any other value shows nothing. The switch itself is updated in onStart.
                    int type = data.getIntExtra("TYPE", 0);
                    switch (type) {
                        case 1:
                            SnackbarUtils.showSuccess(this, "密码锁已开启");
                            break;
                        case 2:
                            SnackbarUtils.showSuccess(this, "密码锁已关闭");
                            break;
                    }
                }
                break;
            case REQUEST_VERIFY_PASSWORD:
                if (resultCode == RESULT_OK) {
                    changedPhone = data.getStringExtra("PHONE");
                    verifyCode = data.getStringExtra("CODE");
                    // Step two of the password change asks for the new password.
                    PasswordActivity.start(this, REQUEST_SET_PASSWORD, PasswordActivity.TYPE_RESET);
                }
                break;
            case REQUEST_SET_PASSWORD:
                if (resultCode == RESULT_OK) {
                    String newPassword = data.getStringExtra("PASSWORD");
                    // Combines the phone and code from step one with the new password.
                    presenter.forget(changedPhone, verifyCode, newPassword);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modifyPhone : {
                String phone = SessionManager.getSelf().phone;
                if (TextUtils.isEmpty(phone)) {
                    // 没有手机号
                    BindPhoneActivity.start(this, REQUEST_BIND_PHONE);
                } else {
                    // 有手机号
                    ChangePhoneActivity.start(this, REQUEST_CHANGE_PHONE, phone);
                }
                break;
            }
            case R.id.accountManager : {
                AccountBindingActivity.start(this);
                break;
            }
            case R.id.alipay : {
                AlipayBindingActivity.start(this);
                break;
            }
            case R.id.certification : {
                CertificationActivity.start(this, 0);
                break;
            }
            case R.id.modifyPassword : {
                String phone = SessionManager.getSelf().phone;
                // Without a phone no code can be sent, so the user is sent to bind a phone first.
                if (TextUtils.isEmpty(phone)) {
                    BindPhoneActivity.start(this, REQUEST_BIND_PHONE);
                } else {
                    VerifyCodeActivity.start(this, REQUEST_VERIFY_PASSWORD, "forget", phone, "修改密码");
                }
                break;
            }
            case R.id.lockWrapper: {
                boolean locked = SessionManager.getSelf().locked();
                // 1 opens the lock, 2 closes it
                LockActivity.start(this, REQUEST_LOCK, locked ? 2 : 1);
                break;
            }
            case R.id.fingerprintWrapper: {
                // Reads the switch rather than the session; the switch mirrors the session once
                // onStart has run.
                boolean locked = lockSwitch.isChecked();
                if (!locked) {
                    SnackbarUtils.showDefault(this, "请先开启密码锁。");
                    return;
                }

                boolean fingerprint = fingerprintSwitch.isChecked();
                // Turning fingerprint off needs no device check and takes effect at once.
                if (fingerprint) {
                    MMKVHelper.put("SP_LOCK_FINGERPRINT", false);
                    fingerprintSwitch.setChecked(false);
                    return;
                }

                // Only state 0 stores true and checks the switch. States 1 to 3 show the reason in
                // their messages. Any other value leaves the switch off without a message.
                int fingerprintState = FingerprintDialog.getFingerprintState(this);
                switch (fingerprintState) {
                    case 0: {
                        MMKVHelper.put("SP_LOCK_FINGERPRINT", true);
                        fingerprintSwitch.setChecked(true);
                        break;
                    }
                    case 1: {
                        SnackbarUtils.showError(this, "您的手机不支持指纹解锁。");
                        break;
                    }
                    case 2: {
                        SnackbarUtils.showError(this, "请先设置锁屏并添加一个指纹。");
                        break;
                    }
                    case 3: {
                        SnackbarUtils.showError(this, "您至少需要添加一个指纹。");
                        break;
                    }
                }
                break;
            }
        }
    }

}
