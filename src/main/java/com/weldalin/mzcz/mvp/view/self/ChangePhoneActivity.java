/*
 * Runs a two-step phone change on a single form. One EditText first takes the new 11-digit number
 * and then the 4-digit SMS code, and its tag records which step is showing. The title bar's right
 * button either requests a code or submits the code, depending on that tag. A successful send
 * starts a 60-second countdown and switches to the code step; once the countdown ends, the tips
 * line can be tapped to resend or to start over. A verified code leads to the presenter's
 * changePhone, and success returns the new number with RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.util.InputLimitWatcher;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, ChangePhoneContract.View2 {
    public static final String PHONE = "PHONE";
    /**
     * 发送验证码后展示的提示，并倒记时
     */
    private Disposable timerDisposable;
    /**
     * Its limit is switched between 11 and 4 by the two step methods, and its callback toggles the
     * right button's enabled state.
     */
    private InputLimitWatcher lengthWatcher;
    private TitleBar titleBar;
    private TextView infoText;
    private TextView tipsText;
    private EditText phoneEdit;
    /**
     * titleBar右边完成
     */
    private TextView rightButton;

    /**
     * phone is the current number from the launch intent and is shown on step one. targetPhone is
     * the new number, set only after a successful send and reused for verify and resend.
     */
    private String phone;
    private String targetPhone;

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Activity from, int forResultCode, String phone) {
        from.startActivityForResult(new Intent(from, ChangePhoneActivity.class)
                .putExtra(PHONE, phone), forResultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(PHONE);
        // A missing or empty extra finishes the screen before any layout is set.
        if (TextUtils.isEmpty(phone)) {
            finish(); return;
        }
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        rightButton = titleBar.getTitleRight();
        rightButton.setOnClickListener(this);
        // The button stays disabled until the watcher reports the input as complete.
        rightButton.setEnabled(false);

        infoText = findViewById(R.id.info);
        tipsText = findViewById(R.id.tips);
        tipsText.setOnClickListener(this);

        phoneEdit = findViewById(R.id.phone);
        // The watcher is kept in a field so the step methods can change its limit later; it starts
        // at 11.
        phoneEdit.addTextChangedListener(lengthWatcher = new InputLimitWatcher(11, completed -> rightButton.setEnabled(completed)));

        showChangePhoneStep(phone);
    }

    protected ChangePhoneContract.Presenter newPresenter() {
        return new ChangePhonePresenter();
    }

    @Override
    public void sendCode(String phone, String error) {
        if (error != null) {
            // On failure the form stays on the current step and the error replaces the tips text.
            tipsText.setText(error);
            return;
        }

        targetPhone = phone;
        if (timerDisposable != null && !timerDisposable.b()) {
            timerDisposable.n_();
        }
        // Emits 0 through 60, one value per second starting at once, so remaining counts down from
        // 60 to 0.
        timerDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .a(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .g((io.reactivex.functions.Consumer<Long>) elapsed -> {
                    Long remaining = 60 - elapsed;
                    SpannableString text = new SpannableString(getString(R.string.change_phone_code_time_down, remaining));
                    // Colors the final (digit count + 1) characters of the text; for remaining 45
                    // that is the last three.
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)),
                            text.length() - String.valueOf(remaining).length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsText.setText(text);
                })
                .h((io.reactivex.functions.Consumer<Subscription>) subscription -> {
                    // Switches to the code step as the countdown starts, and disables tips so no
                    // resend is possible while it runs.
                    showVerifyCodeStep(phone);
                    tipsText.setEnabled(false);
                })
                .d(() -> {
                    // Once the countdown finishes, this sets a red prompt and makes tips clickable
                    // again, which enables the resend dialog.
                    SpannableString text = new SpannableString("未收到短信验证码？");
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.error)),
                            0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsText.setText(text);
                    tipsText.setEnabled(true);
                }).N();
    }

    @Override
    public void verifyCode(String phone, String code, String error) {
        // A failed check leaves the code step on screen so the user can try again.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        ((ChangePhoneContract.Presenter) presenter).changePhone(phone);
    }

    @Override
    public void changePhone(String phone, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // The new number goes back to the caller under the same PHONE key used for input.
        setResult(RESULT_OK, new Intent().putExtra(PHONE, phone));
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips:
                /* 倒计时结束后可点击：
                 * 确认则重新发送验证码，取消则回到填写新手机号
                 */
                ConfirmDialog.create()
                        .setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                ((ChangePhoneContract.Presenter) presenter).sendCode(targetPhone);
                            }

                            @Override
                            public void onCancel() {
                                showChangePhoneStep(phone);
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.titleRight:
                // true means step one, which sends a code to the typed number; false means step
                // two, which verifies the typed code against targetPhone. The unboxing cast needs
                // the tag to be set, and initViews sets it through showChangePhoneStep before any
                // click can happen.
                if ((Boolean) phoneEdit.getTag()) {
                    ((ChangePhoneContract.Presenter) presenter).sendCode(phoneEdit.getText().toString());
                } else {
                    ((ChangePhoneContract.Presenter) presenter).verifyCode(targetPhone, phoneEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null && !timerDisposable.b()) {
            timerDisposable.n_();
        }
    }

    /**
     * 展示第一步更改手机号的用户信息
     */
    private void showChangePhoneStep(String phone) {
        // An 11-character limit applies for a phone number.
        lengthWatcher.setMaxLength(11);

        phoneEdit.setText(null);
        phoneEdit.setHint("请填写新的手机号码");
        phoneEdit.setTag(true);

        titleBar.setTitleText("更换手机号");
        rightButton.setText("下一步");

        // Shows the current number, not the new one.
        infoText.setText(getString(R.string.change_phone_phone_info, phone));
        tipsText.setText(null);
        tipsText.setEnabled(false);
    }

    /**
     * 展示输入验证码步骤的账号信息
     */
    private void showVerifyCodeStep(String phone) {
        // A 4-character limit applies for the SMS code.
        lengthWatcher.setMaxLength(4);

        phoneEdit.setText(null);
        phoneEdit.setHint("请输入短信验证码");
        phoneEdit.setTag(false);

        titleBar.setTitleText("绑定手机号");
        rightButton.setText("完成");

        String phoneText = getString(R.string.change_phone_code_info, phone);
        SpannableString text = new SpannableString(phoneText);
        // Colors only the trailing phone number, from (text length minus phone length) to the end.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_2A)),
                phoneText.length() - phone.length(), phoneText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(text);
    }

    @Override
    protected String getPageTitle() {
        return "更换手机号";
    }
}
