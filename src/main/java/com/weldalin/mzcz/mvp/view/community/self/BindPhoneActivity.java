/*
 * Runs the phone-binding flow as a chain of child screens behind a loading layout: verify a code,
 * set a password, bind, then show the MZ account. onCreate opens the code screen and
 * onActivityResult moves to each next step, keeping the verified phone in a field until the
 * password arrives. The presenter reports back through bindPhone, which sets this activity's
 * result and, on success, opens MzActivity. Any non-OK result from a child screen closes this
 * screen.
 */
package com.weldalin.mzcz.mvp.view.community.self;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.ui.presenter.feature.user.BindPhoneContract;
import com.weldalin.mzcz.ui.presenter.feature.user.BindPhonePresenterImpl;
import com.weldalin.mzcz.mvp.view.auth.PasswordActivity;
import com.weldalin.mzcz.mvp.view.auth.VerifyCodeActivity;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity<BindPhoneContract.BindPhoneView, BindPhoneContract.BindPhonePresenter, Object> implements BindPhoneContract.BindPhoneView {
    /**
     * Keys of the result Intent this screen returns: PHONE and MZ on success, ERROR on failure.
     */
    public static final String PHONE = "PHONE";
    public static final String MZ = "MZ";
    public static final String ERROR = "ERROR";

    private String phone;

    /**
     * Request codes that let onActivityResult tell which child screen returned.
     */
    private static final int VERIFY_CODE_REQUEST = 20;
    private static final int PASSWORD_REQUEST = 21;
    private static final int MZ_REQUEST = 31;
    
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BindPhoneActivity.class), requestCode);
    }

    @Override
    protected BindPhoneContract.BindPhonePresenter initPresenter() {
        return new BindPhonePresenterImpl();
    }

    @Override
    protected void initViews() {
        // The progress image's drawable must implement Animatable, or this cast throws.
        Animatable animatable = (Animatable) ((ImageView) findViewById(R.id.progress)).getDrawable();
        animatable.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before bindPhone succeeds no result has been set, so the caller gets the default cancel.
        // After success, the RESULT_OK set in bindPhone stays even if MzActivity itself returns a
        // cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case VERIFY_CODE_REQUEST:
                    // The password step returns only the password, so the verified phone is kept
                    // here until that step's result arrives.
                    phone = data.getStringExtra("PHONE");
                    // 开启密码设置
                    PasswordActivity.start(this, PASSWORD_REQUEST, PasswordActivity.TYPE_SET);
                    break;
                case PASSWORD_REQUEST:
                    String password = data.getStringExtra("PASSWORD");
                    presenter.bindPhone(phone, password);
                    break;
                case MZ_REQUEST:
                    onBackPressed();
                    break;
            }
        } else {
            onBackPressed();
        }
    }

    /**************************   CALL BACK   ********************************/

    @Override
    public void bindPhone(String phone, RegisterInfoDto info, String error) {
        if (error != null) {
            // On failure the error text goes back under ERROR with RESULT_CANCELED, and the flow ends.
            setResult(RESULT_CANCELED, new Intent().putExtra(ERROR, error));
            onBackPressed();
        } else {
            // The result is set before MzActivity opens, so the success data is already in place
            // when this screen later closes.
            setResult(RESULT_OK, new Intent().putExtra(PHONE, phone).putExtra(MZ, info.mzOpenId));
            MzActivity.start(this, MZ_REQUEST, info.mzOpenId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during the base class's onCreate sees
        // the transparent value.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // 开启验证码校验
        VerifyCodeActivity.start(this, VERIFY_CODE_REQUEST, "bind");
    }

}
