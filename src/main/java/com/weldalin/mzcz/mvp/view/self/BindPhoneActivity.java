/*
 * Has no screen content of its own; it chains child screens and finishes with a result for its
 * caller. The flow runs VerifyCodeActivity, then PasswordActivity, then the presenter's bindPhone.
 * A first-time account additionally passes through MzActivity before the flow ends. The number
 * from the first step lives in a field that is saved across recreation, and any child step that
 * does not return RESULT_OK ends the whole flow.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.mvp.contract.self.BindPhoneContract;
import com.weldalin.mzcz.mvp.contract.self.BindPhonePresenter;
import com.weldalin.mzcz.mvp.view.auth.PasswordActivity;
import com.weldalin.mzcz.mvp.view.auth.VerifyCodeActivity;

public class BindPhoneActivity extends BaseActivity implements BindPhoneContract.View2 {
    /**
     * These request codes tell onActivityResult which child screen just returned.
     */
    private static final int REQUEST_VERIFY_PHONE = 20;  // 验证手机
    private static final int REQUEST_PASSWORD = 21;      // 密码

    private static final int REQUEST_MZ = 31;           // 修改墨者号

    /**
     * These are the keys used in the result intent handed back to the caller.
     */
    public static final String PHONE = "PHONE";
    public static final String MZ = "MZ";
    public static final String ERROR = "ERROR";

    private String phone;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    /**
     * @param forResultCode 成功返回 RESULT_OK，失败返回 RESULT_CANCEL
     */
    public static void start(Activity from, int forResultCode) {
        from.startActivityForResult(new Intent(from, BindPhoneActivity.class), forResultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // The verification screen is launched only on first creation. After recreation that child
        // is already on the stack, so only the saved phone is restored.
        if (savedInstanceState == null) {
            VerifyCodeActivity.start(this, REQUEST_VERIFY_PHONE, "bind");
        } else {
            phone = savedInstanceState.getString(PHONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PHONE, phone);
    }

    @Override
    protected void initViews() {

    }

    protected BindPhoneContract.Presenter newPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    public void bindPhone(String phone, RegisterInfoDto info, String error) {
        if (error != null) {
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR, error));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PHONE, phone)
                    .putExtra(MZ, info.mzOpenId));
        }
        // The result is already set at this point, so when a new user is detoured to MzActivity,
        // the caller still receives it once this activity finishes later.
        if (info.isFirst) {
            // 新用户，修改墨者号
            MzActivity.start(this, REQUEST_MZ, info.mzOpenId);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled verify or password step leaves no result set, so the caller gets the default
        // RESULT_CANCELED. A cancelled MzActivity keeps the result already set in bindPhone.
        if (resultCode != RESULT_OK) {
            onBackPressed();
            return;
        }

        switch (requestCode) {
            case REQUEST_VERIFY_PHONE:
                // The number is stored here because it is needed only two steps later, together
                // with the password.
                phone = data.getStringExtra("PHONE");
                PasswordActivity.start(this, REQUEST_PASSWORD, 1);
                break;
            case REQUEST_PASSWORD:
                // The stored phone and this password go to the presenter, whose answer arrives in
                // bindPhone.
                String password = data.getStringExtra("PASSWORD");
                ((BindPhoneContract.Presenter) presenter).bindPhone(phone, password);
                break;
            case REQUEST_MZ:
                // 修改墨者号，结束整个流程
                onBackPressed();
                break;
        }
    }

    @Override
    protected String getPageTitle() {
        return "绑定手机号";
    }
}
