/*
 * A two-step screen: the user enters a phone number with an area code, requests an SMS code, then
 * types the four-character code. The presenter does the sending and checking, and reports back
 * through sendCode(error) and verifyCode(phone, code, error), where a null error means success.
 * isPhoneStep decides what the next button does, and a countdown of about 60 seconds locks
 * resending after each successful send. A verified phone and code go back to the launching
 * activity as result extras.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.login.VerifyCodeContract;
import com.weldalin.mzcz.login.VerifyCodePresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextLengthWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.VerCodeInputView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Desc 手机验证码接收验证码和校验验证码
 */
public class VerifyCodePhoneActivity extends BaseActivity<VerifyCodeContract.VerifyCodeView, VerifyCodeContract.VerifyCodePresenter, Object>
        implements VerifyCodeContract.VerifyCodeView, View.OnClickListener, VerCodeInputView.VerCodeChangeListener {

    /**
     * CODE and PHONE are the result extras set after a successful verification; PHONE is also the
     * input extra that prefills the phone field and locks it.
     */
    public static final String CODE = "CODE";  // Extra
    public static final String PHONE = "PHONE";

    /**
     * These are the only types onCreate accepts. Any other TYPE extra finishes the activity before
     * a layout is set. The type also picks the default title and goes to the presenter with each
     * send and verify request.
     */
    public static final String TYPE_REGISTER = "register";  // 注册
    public static final String TYPE_FORGET = "forget";      // 忘记密码
    public static final String TYPE_BIND = "bind";          // 绑定手机号

    /**
     * Request code for the area picker; onActivityResult matches it before replacing the area.
     */
    private static final int REQUEST_CODE_AREA = 10;

    private ConstraintLayout rootLayout;
    private String type;
    /**
     * 标题
     */
    private String title;
    /**
     * 预填手机号
     */
    private String phone;
    /**
     * 是否是手机状态
     */
    private boolean isPhoneStep;
    /**
     * 国际区号
     */
    private AreaVo area;
    {
        // Starts at the China area, so the area label and the send request have a value before the
        // user picks one.
        area = AreaVo.CHINA;
    }

    private TextView titleView;
    private TextView subtitleView;

    private TextView areaView;
    private EditText phoneInput;
    private VerCodeInputView codeInput;

    private TextView errorView;

    private TextView timeView;
    private TextView nextButton;

    /**
     * Countdown subscription, replaced on each successful send and disposed in onDestroy.
     */
    private Disposable timerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("TYPE");
        title = getIntent().getStringExtra("TITLE");
        phone = getIntent().getStringExtra(PHONE);
        // The type is checked before any layout is set, so an unknown type only finishes the
        // activity.
        switch (type) {
            case TYPE_REGISTER:
            case TYPE_FORGET:
            case TYPE_BIND:
                break;
            default:
                finish();
                return;
        }
        setContentView(R.layout.activity_verify_code_phone, -1);
    }

    @Override
    protected void initViews() {
        rootLayout = (ConstraintLayout) findViewById(R.id.cl);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        areaView = (TextView) findViewById(R.id.area);
        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (VerCodeInputView) findViewById(R.id.verCode);
        codeInput.setOnCompleteListener(this);

        errorView = (TextView) findViewById(R.id.error);

        timeView = (TextView) findViewById(R.id.time);
        nextButton = (TextView) findViewById(R.id.next);

        /* init */
        phoneInput.addTextChangedListener(new TextLengthWatcher(7, nextButton::setEnabled));

        /* listener */
        areaView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        /* other */
        showPhoneStep();
    }

    /**
     * Shows the phone group and hides the code group. The back button also reaches this method, so
     * it resets the title, subtitle, phone field and next button each time. A prefilled phone is
     * shown read-only; without one the field is cleared and left editable.
     */
    private void showPhoneStep() {
        isPhoneStep = true;
        nextButton.setEnabled(false);

        rootLayout.findViewById(R.id.phoneGroup).setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.codeGroup).setVisibility(View.GONE);
        // A TITLE extra wins. Without one the title depends on the type, and register and bind
        // share the same text.
        if (TextUtils.isEmpty(title)) {
            switch (type) {
                case TYPE_REGISTER:
                case TYPE_BIND:
                    titleView.setText("输入手机号码");
                    break;
                case TYPE_FORGET:
                    titleView.setText("忘记密码");
                    break;
            }
        } else {
            titleView.setText(title);
        }
        subtitleView.setText("绑定成功即可获得星桥唯一身份标识：M号");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setEnabled(false);
        } else {
            phoneInput.setText(null);
            phoneInput.setEnabled(true);
        }
        timeView.setText(null);

        refreshArea();
    }

    private void refreshArea() {
        areaView.setText(area.name);
    }

    /**
     * Runs after a successful send. The number stays in phoneInput, which the verify branch of
     * onClick reads again, and the subtitle shows it through StringUtils3.mask rather than in
     * full. The code input is cleared and next stays disabled until onVerCodeChange sees four
     * characters.
     */
    private void showCodeStep() {
        isPhoneStep = false;
        nextButton.setEnabled(false);

        rootLayout.findViewById(R.id.phoneGroup).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.codeGroup).setVisibility(View.VISIBLE);
        titleView.setText("输入验证码");
        String phone = phoneInput.getText().toString();
        subtitleView.setText(String.format("验证码将发送至您的手机：%s", StringUtils3.mask(phone, 3, 7, "****")));

        codeInput.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker's successful result carries the AREA extra; a cancelled pick keeps
        // the previous area.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_AREA) {
            area = (AreaVo) data.getParcelableExtra("AREA");
            refreshArea();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.area:
                AreaActivity.start(this, REQUEST_CODE_AREA);
                break;
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.back:
                // Clears any error and shows the phone group again, so the user can change the
                // number.
                showError(null);
                showPhoneStep();
                break;
            case R.id.time: {
                String phone = phoneInput.getText().toString();
                // The same 7-character minimum as the length watcher; shorter input shows an error
                // instead of calling the presenter.
                if (phone.length() < 7) {
                    showError("手机号格式不正确");
                    return;
                }
                showError(null);
                // The request carries area.withPhone(phone) instead of the bare number; the
                // presenter's answer arrives in sendCode(String).
                presenter.sendCode(type, area.withPhone(phone));
                break;
            }
            case R.id.next: {
                // In the phone step, next fires the time view's click, so both paths share one
                // check and one send. In the code step it checks the phone again and needs exactly
                // four code characters before verifying; the answer arrives in verifyCode(phone,
                // code, error).
                if (isPhoneStep) {
                    // 手机号步骤：发送验证码
                    timeView.callOnClick();
                } else {
                    String phone = phoneInput.getText().toString();
                    if (phone.length() < 7) {
                        showError("手机号格式不正确");
                        return;
                    }
                    String code = codeInput.getCode();
                    if (code.length() != 4) {
                        showError("验证码格式不正确");
                        return;
                    }
                    showError(null);
                    presenter.verifyCode(type, phone, code);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the countdown stops its callbacks from updating views after the activity is
        // destroyed.
        RxUtils.dispose(timerDisposable);
    }

    @Override
    public void onVerCodeChange(String code) {
        // Enables next only at exactly four characters, the same length the verify branch of
        // onClick requires.
        nextButton.setEnabled(code.length() == 4);
    }

    @Override
    public void sendCode(String error) {
        // showError returns true for a non-null error, so a failed send keeps the current step and
        // shows the message; a null error means the code was sent.
        if (showError(error)) return;
        // 输入手机号状态发送验证码，则需要切换状态
        showCodeStep();
        // 倒计时
        RxUtils.dispose(timerDisposable);
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, one per second starting at once,
        // so the label counts 60s, 59s, ... 0s, and it completes after the last item. The old
        // timer is disposed first so two countdowns never write to timeView. Observing on the main
        // thread runs the doOnNext and doOnComplete view updates there.
        timerDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(t -> timeView.setText(String.format(Locale.CHINA, "%ds后可重发验证码", 60 - t)))
                .doOnSubscribe(s -> {
                    // While the countdown runs, the number and the resend link are locked, greyed
                    // and not underlined.
                    phoneInput.setEnabled(false);
                    timeView.setEnabled(false);
                    timeView.getPaint().setUnderlineText(false);
                    timeView.setTextColor(ContextCompat.getColor(this, R.color.grey_B0));
                })
                .doOnComplete(() -> {
                    // Here phone is the field holding the prefilled number, not the typed text: a
                    // prefilled number stays read-only, a typed one becomes editable again.
                    phoneInput.setEnabled(TextUtils.isEmpty(phone));
                    timeView.setEnabled(true);
                    timeView.getPaint().setUnderlineText(true);
                    timeView.setTextColor(ContextCompat.getColor(this, R.color.black_5A));
                    timeView.setText("重新获取验证码");
                })
                .subscribe()
        ;
    }

    @Override
    public boolean showError(String error) {
        // Returns whether an error is now shown, so callers can stop on true; null clears the
        // message.
        if (error != null) {
            errorView.setText(error);
            return true;
        } else {
            errorView.setText(null);
            return false;
        }
    }

    @Override
    public void verifyCode(String phone, String code, String error) {
        // A failed check shows a snackbar and keeps the code step. On success the phone and code
        // go into the result, then onBackPressed closes the screen.
        if (error != null) {
            SnackbarUtils.showError(this, error);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(PHONE, phone)
                    .putExtra(CODE, code)
            );
            onBackPressed();
        }
    }

    @Override
    protected VerifyCodeContract.VerifyCodePresenter initPresenter() {
        return new VerifyCodePresenterImpl();
    }

    /**
     * Without phone or title extras, the phone step shows the type's default title and an empty,
     * editable number.
     */
    public static void start(Activity context, int requestCode, String type) {
        Intent intent = new Intent(context, VerifyCodePhoneActivity.class)
                .putExtra("TYPE", type)
                ;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The phone given here is shown read-only, and the title replaces the type's default.
     */
    public static void start(Activity context, int requestCode, String type, String phone, String title) {
        Intent intent = new Intent(context, VerifyCodePhoneActivity.class)
                .putExtra(PHONE, phone)
                .putExtra("TYPE", type)
                .putExtra("TITLE", title)
                ;
        context.startActivityForResult(intent, requestCode);
    }
}
