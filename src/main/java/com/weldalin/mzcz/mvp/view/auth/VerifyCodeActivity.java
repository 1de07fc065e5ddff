/*
 * Runs a phone-verification step for three flows chosen by the TYPE extra: register, forget and
 * bind. The user requests a code, which the presenter sends for the selected area and flow. The
 * user then submits phone and code to the presenter's verifyCode; on success both go back to the
 * caller as PHONE and CODE and the screen closes. Each successful send starts a 60-second lockout
 * countdown, and each send result, success or failure, is logged as an analytics event. A preset
 * phone passed in by the caller is filled in and stays locked.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.login.VerifyCodeContract;
import com.weldalin.mzcz.login.VerifyCodePresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.TextLengthWatcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.weldalin.mzcz.h.analytics.StatisticsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 验证手机号
 * 用于注册账号、忘记密码与绑定手机
 */
public class VerifyCodeActivity extends BaseActivity<VerifyCodeContract.VerifyCodeView, VerifyCodeContract.VerifyCodePresenter, Object> implements VerifyCodeContract.VerifyCodeView, View.OnClickListener {
    private static final int REQUEST_AREA = 10;

    /**
     * Result extra keys. PHONE is also the key for the preset number passed in by the
     * five-argument start.
     */
    public static final String PHONE = "PHONE";
    public static final String CODE = "CODE";

    /**
     * The only accepted TYPE values; onCreate finishes the screen for any other value.
     */
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_FORGET = "forget";
    public static final String TYPE_BIND = "bind";

    private String type;
    /**
     * Optional. When it is empty, initViews picks a title from type.
     */
    private String title;

    /**
     * Number supplied by the caller. When it is non-empty it is shown and the phone field stays
     * disabled, even after the countdown ends.
     */
    private String presetPhone;

    private TextView areaText;
    private TextView timeText;
    private TextView nextText;
    private EditText phoneEdit;
    private EditText codeEdit;

    private AreaVo selectedArea = AreaVo.CHINA;

    /**
     * Stays false until the first successful send. It is reported as is_resend so analytics can
     * tell first sends from repeats.
     */
    private boolean codeSent;

    private Disposable disposable;

    private void showSelectedArea() {
        areaText.setText(selectedArea.name);
    }

    /**
     * Short form with no preset phone and no title, so the default title for the type is used and
     * the phone field is editable.
     */
    public static void start(Activity activity, int requestCode, String type) {
        activity.startActivityForResult(new Intent(activity, VerifyCodeActivity.class).putExtra("TYPE", type), requestCode);
    }
    
    public static void start(Activity activity, int requestCode, String type, String presentPhone, String title) {
        activity.startActivityForResult(new Intent(activity, VerifyCodeActivity.class)
                .putExtra(PHONE, presentPhone)
                .putExtra("TYPE", type)
                .putExtra("TITLE", title), requestCode);
    }

    @Override
    protected void initViews() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white));

        TextView titleView = (TextView) findViewById(R.id.title);

        phoneEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.code);
        timeText = (TextView) findViewById(R.id.time);
        nextText = (TextView) findViewById(R.id.next);

        // A title supplied by the caller takes precedence. Otherwise register and bind share one
        // default and forget has its own.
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

        findViewById(R.id.cancel).setOnClickListener(this);
        timeText.setOnClickListener(this);
        nextText.setOnClickListener(this);

        areaText = (TextView) findViewById(R.id.area);
        areaText.setOnClickListener(this);

        // The watcher is attached before the preset text is set, so setText also passes through
        // it.
        phoneEdit.addTextChangedListener(new TextLengthWatcher(7, enabled -> timeText.setEnabled(enabled)));
        if (!TextUtils.isEmpty(presetPhone)) {
            phoneEdit.setText(presetPhone);
            phoneEdit.setEnabled(false);
        }

        showSelectedArea();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AREA:
                    // Only the area picker's result is handled. data is read only after RESULT_OK.
                    selectedArea = data.getParcelableExtra("AREA");
                    showSelectedArea();
                    break;
            }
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
            case R.id.area:
                AreaActivity.start(this, REQUEST_AREA);
                break;
            case R.id.next: {
                String phone = phoneEdit.getText().toString();
                if (phone.length() < 7) {
                    SnackbarUtils.showError(this, "手机号格式不正确");
                    return;
                }

                String code = codeEdit.getText().toString();
                if (code.length() != 4) {
                    SnackbarUtils.showError(this, "验证码格式不正确");
                    return;
                }

                // type is passed along so the presenter verifies against the right flow.
                presenter.verifyCode(type, phone, code);
                break;
            }
            case R.id.time: {
                String phone = phoneEdit.getText().toString();
                if (phone.length() < 7) {
                    SnackbarUtils.showError(this, "手机号格式不正确");
                    return;
                }

                // Sends the area-qualified number together with the flow type. The countdown waits
                // for the presenter's sendCode callback.
                presenter.sendCode(type, selectedArea.withPhone(phone));
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setContentView, so an invalid type finishes the screen without
        // inflating the layout.
        type = getIntent().getStringExtra("TYPE");
        title = getIntent().getStringExtra("TITLE");
        presetPhone = getIntent().getStringExtra("PHONE");
        switch (type) {
            case TYPE_REGISTER:
            case TYPE_FORGET:
            case TYPE_BIND:
                break;
            default:
                finish();
                return;
        }

        setContentView(R.layout.activity_verify_code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it cannot update views after the screen is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected VerifyCodeContract.VerifyCodePresenter initPresenter() {
        return new VerifyCodePresenterImpl();
    }
    
    @Override
    public void verifyCode(String phone, String code, String error) {
        // On error a snackbar is shown and the screen stays open. On success the caller receives
        // phone and code, and this screen closes.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        // 返回账号与验证码
        setResult(RESULT_OK, new Intent().putExtra(PHONE, phone).putExtra(CODE, code));

        onBackPressed();
    }

    @Override
    public void sendCode(String error) {
        {
            // 运营分析：记录发送验证码的结果
            Map<String, Object> param = new HashMap<>();
            // Logged before the error check so failed sends are recorded too. is_resend reflects
            // earlier successful sends, not this one.
            param.put("phone_num", phoneEdit.getText().toString());
            param.put("is_success", error == null);
            param.put("is_resend", codeSent);
            StatisticsManager.getInstance().trackEvent(this, "send_capta", param);
        }

        // Returns early when showError(error) reports true, leaving codeSent and the timer
        // unchanged.
        if (showError(error)) {
            return;
        }
        // Set only after a successful send, so the next send logs is_resend as true. The countdown
        // below emits 0 through 60, one per second, and shows labels from 60 down to 0.
        codeSent = true;
        // 60 秒倒计时，期间禁止修改手机号与重新获取
        disposable = Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(count -> timeText.setText(String.format(Locale.CHINA, "重新获取(%d)", 60 - count)))
                .doOnSubscribe(subscription -> {
                    // Locked at subscribe time so the number cannot change and no repeat request
                    // can be made while the countdown runs.
                    phoneEdit.setEnabled(false);
                    timeText.setEnabled(false);
                })
                .doOnComplete(() -> {
                    // Unlocks the button, and the phone unless it was preset, and puts back the original label.
                    phoneEdit.setEnabled(TextUtils.isEmpty(presetPhone));
                    timeText.setEnabled(true);
                    timeText.setText("获取验证码");
                })
                .subscribe();
    }
}
