/*
 * Runs the registration screen. It reads a phone number, SMS code and password, checks their
 * lengths on the device and passes them to a presenter, which reports back through register and
 * sendCode. A successful sendCode starts a 60-second countdown that locks the phone field and the
 * code button; the countdown is held in disposable so onDestroy can stop it. A successful register
 * stores the phone as this screen's result and opens MzActivity, and this screen closes when that
 * returns. The area picker's result replaces selectedArea, which only the code request uses.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.RegisterInfoDto;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.login.RegisterContract;
import com.weldalin.mzcz.login.RegisterPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.community.self.MzActivity;
import com.weldalin.mzcz.utils.TextLengthWatcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity<RegisterContract.RegisterView, RegisterContract.RegisterPresenter, Object> implements RegisterContract.RegisterView, View.OnClickListener {
    /**
     * Two distinct request codes let onActivityResult tell a return from MzActivity apart from a
     * return from the area picker.
     */
    private static final int REQUEST_MZ = 10;
    private static final int REQUEST_AREA = 20;
    /**
     * Extra key under which a successful registration hands the phone number back to the caller.
     */
    public static final String PHONE = "PHONE";

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView areaText;
    private TextView timeText;
    private TextView registerText;

    private TextView eyeView;

    /**
     * Starts as AreaVo.CHINA and is replaced by the area picker's result. It is used only to build
     * the number sent with a code request.
     */
    private AreaVo selectedArea = AreaVo.CHINA;

    /**
     * Countdown subscription created by sendCode. It is kept so onDestroy can dispose it.
     */
    private Disposable disposable;

    private void showSelectedArea() {
        areaText.setText(selectedArea.name);
    }

    /**
     * Launched for a result, so the caller receives the PHONE extra that register sets.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white));

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.phone);
        areaText = (TextView) findViewById(R.id.area);
        areaText.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.code);
        passwordEdit = (EditText) findViewById(R.id.password);
        // The code button's enabled state is tied to the phone text through TextLengthWatcher with
        // 7. The lambda reads the timeText field only when it is called, after the field is
        // assigned below.
        phoneEdit.addTextChangedListener(new TextLengthWatcher(7, enabled -> timeText.setEnabled(enabled)));

        timeText = (TextView) findViewById(R.id.time);

        eyeView = (TextView) findViewById(R.id.eye);
        registerText = (TextView) findViewById(R.id.register);

        timeText.setOnClickListener(this);
        eyeView.setOnClickListener(this);
        registerText.setOnClickListener(this);

        TextView agreement = (TextView) findViewById(R.id.agreement);
        String agreementString = agreement.getText().toString();
        SpannableString string = new SpannableString(agreementString);
        // Colours the text from 《 through 》. The +1 makes the exclusive end index include 》. For
        // example, in 我同意《用户协议》 the span runs from index 3 to index 9.
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
                agreementString.indexOf("《"),
                agreementString.indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(string);
        agreement.setOnClickListener(this);

        // Shows the default area before any pick is made.
        showSelectedArea();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from MzActivity closes this screen, whatever its result code.
        if (requestCode == REQUEST_MZ) {
            onBackPressed();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MZ:
                    onBackPressed();
                    break;
                case REQUEST_AREA:
                    // The picker returns the chosen AreaVo as a Parcelable under AREA. data is
                    // read only after RESULT_OK.
                    selectedArea = data.getParcelableExtra("AREA");
                    showSelectedArea();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that ViewUtils2.isFastClick flags, so a quick double tap cannot start two
        // requests or two pickers.
        if (com.weldalin.mzcz.utils.ViewUtils2.isFastClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.agreement:
                WebActivity.start(this, "https://www.service.example/agreement/user_service/");
                break;
            case R.id.area:
                AreaActivity.start(this, REQUEST_AREA);
                break;
            case R.id.cancel:
            case R.id.login:
                onBackPressed();
                break;
            case R.id.eye:
                // Toggles the eye. When it is selected the password shows in plain text; when
                // unselected it is masked.
                eyeView.setSelected(!eyeView.isSelected());
                passwordEdit.setTransformationMethod(eyeView.isSelected()
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Keeps the cursor at the end of the password after the transformation method is
                // swapped.
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.register: {
                String phone = phoneEdit.getText().toString();
                // Checks run in order: phone of at least 7 characters, code of exactly 4, password
                // of 8 to 16. The first failure shows a snackbar and nothing is sent; a
                // 17-character password, for example, is rejected here.
                if (phone.length() < 7) {
                    SnackbarUtils.showError(this, "手机号格式不正确");
                    return;
                }

                String code = codeEdit.getText().toString();
                if (code.length() != 4) {
                    SnackbarUtils.showError(this, "验证码格式不正确");
                    return;
                }

                String password = passwordEdit.getText().toString();
                if (password.length() < 8 || password.length() > 16) {
                    SnackbarUtils.showError(this, "密码长度至少8位");
                    return;
                }

                // The phone goes to register without the area, while sendCode gets
                // selectedArea.withPhone(phone). No nickname is asked for here.
                presenter.register(phone, password, code, "");
                break;
            }
            case R.id.time: {
                String phone = phoneEdit.getText().toString();
                if (phone.length() < 7) {
                    SnackbarUtils.showError(this, "手机号格式不正确");
                    return;
                }

                // Sends the area-qualified number to the presenter. The countdown starts only when
                // the presenter calls sendCode back without an error.
                presenter.sendCode(selectedArea.withPhone(phone));
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the countdown from updating views of a destroyed screen. The null
        // check covers screens where no code was ever sent.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected RegisterContract.RegisterPresenter initPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public void register(String phone, RegisterInfoDto data, String error) {
        // Presenter callback. A non-null error is shown and the screen stays open for another try.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // 返回账号
        setResult(RESULT_OK, new Intent().putExtra(PHONE, phone));
        // 打开 MzActivity，返回后退出
        MzActivity.start(this, REQUEST_MZ, data.mzOpenId);
    }

    @Override
    public void sendCode(String error) {
        // On error nothing is locked. Otherwise intervalRange emits 0 through 60, the first value
        // at once and then one per second, so the label reads 60 down to 0 and completion comes
        // about 60 seconds later.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // 60 秒倒计时，期间禁止修改手机号与重新获取
        disposable = Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(count -> timeText.setText(String.format(Locale.CHINA, "重新获取(%d)", 60 - count)))
                .doOnSubscribe(subscription -> {
                    // Locked at subscribe time so the number cannot change and no second request
                    // can be made while the countdown runs.
                    phoneEdit.setEnabled(false);
                    timeText.setEnabled(false);
                })
                .doOnComplete(() -> {
                    phoneEdit.setEnabled(true);
                    timeText.setEnabled(true);
                    timeText.setText("获取验证码");
                })
                .subscribe();
    }
}
