/*
 * Changes the user's phone number in two stages on one input field. In the phone stage the user
 * enters a new number, and the submit button asks the presenter to send a code to it together with
 * the chosen area. A successful send starts a 60-second countdown and switches the field to the
 * code stage. Submitting the code verifies it, and after verification the presenter changes the
 * phone. The field's tag (true for phone, false for code) tells onClick which stage is active,
 * while newPhone carries the number between stages.
 */
package com.weldalin.mzcz.mvp.view.community.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.mvp.view.auth.AreaActivity;
import com.weldalin.mzcz.utils.TextLengthWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.RetryDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ChangePhoneActivity extends BaseActivity<ChangePhoneContract.View2, ChangePhoneContract.Presenter, Object>
        implements ChangePhoneContract.View2, RetryDialog.RetryListener, View.OnClickListener {
    public static final String PHONE = "PHONE";
    
    /**
     * Request code for AreaActivity, whose result replaces area.
     */
    private static final int AREA_REQUEST = 10;
    
    private TitleBar titleBar;
    private TextView infoView;
    private TextView tipsView;
    private TextView areaView;
    private TextView submitButton;
    private EditText phoneInput;
    
    /**
     * Holds the countdown started by each successful code send, so onDestroy can stop it.
     */
    private Disposable countdownDisposable;
    /**
     * The minimum length of this watcher is switched between 7 and 4 by the two stage methods.
     */
    private TextLengthWatcher phoneWatcher;
    
    /**
     * The original number stays fixed for the whole screen and is shown again whenever the phone
     * stage returns.
     */
    private String phone; // 原手机
    private String newPhone; // 新手机
    /**
     * Starts as China until AreaActivity returns another area.
     */
    private AreaVo area = AreaVo.CHINA;
    
    public static void start(Activity activity, int requestCode, String phone) {
        activity.startActivityForResult(new Intent(activity, ChangePhoneActivity.class).putExtra(PHONE, phone), requestCode);
    }

    @Override
    protected ChangePhoneContract.Presenter initPresenter() {
        return new ChangePhonePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        phone = getIntent().getStringExtra(PHONE);
        // A null or empty number closes the screen before any layout is set, so initViews's work
        // never reaches this screen.
        if (TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        submitButton = (TextView) titleBar.getRightButton();
        submitButton.setOnClickListener(this);
        // The button starts disabled, and the watcher below turns it on or off through setEnabled
        // as the input changes.
        submitButton.setEnabled(false);

        infoView = findViewById(R.id.info);
        tipsView = findViewById(R.id.tips);
        tipsView.setOnClickListener(this);

        areaView = findViewById(R.id.area);
        areaView.setOnClickListener(this);
        phoneInput = findViewById(R.id.phone);
        phoneInput.addTextChangedListener(phoneWatcher = new TextLengthWatcher(7, submitButton::setEnabled));

        showPhoneStage(phone);
        updateAreaText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled area pick leaves the previous area in place.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case AREA_REQUEST:
                area = data.getParcelableExtra("AREA");
                updateAreaText();
                break;
        }
    }
    
     private void updateAreaText() {
        areaView.setText(area.name);
    }

    private void showCodeStage(String phone) {
        // The code stage lowers the minimum to 4 and sets the tag to false, so the next submit
        // verifies a code instead of sending one.
        phoneWatcher.setMinLength(4);
        phoneInput.setText(null);
        phoneInput.setHint("请输入短信验证码");
        phoneInput.setTag(false);
        titleBar.setTitle("绑定手机号");
        submitButton.setText("完成");
        
        // 高亮信息末尾的手机号
        String info = getString(R.string.change_phone_code_info, phone);
        SpannableString str = new SpannableString(info);
        // Colors the last phone.length() characters, which assumes the formatted text ends with
        // the number; for an 11-digit number that is the last 11 characters.
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_2A)), info.length() - phone.length(), info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(str);
    }
    
    private void showPhoneStage(String phone) {
        phoneWatcher.setMinLength(7);
        phoneInput.setText(null);
        phoneInput.setHint("请填写新的手机号码");
        phoneInput.setTag(true);
        titleBar.setTitle("更换手机号");
        submitButton.setText("下一步");
        
        infoView.setText(getString(R.string.change_phone_phone_info, phone));
        // The tips view is disabled with no text, so the retry dialog cannot open until a
        // countdown completes.
        tipsView.setText(null);
        tipsView.setEnabled(false);
    }

    /**************************   CALL BACK   ********************************/

    @Override
    public void changePhone(String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // The new number goes back to the caller under PHONE.
        setResult(RESULT_OK, new Intent().putExtra(PHONE, newPhone));
        onBackPressed();
    }

    @Override
    public void sendCode(String error) {
        if (error != null) {
            // On a send failure the screen stays in the phone stage and the error shows in the
            // tips view.
            tipsView.setText(error);
            return;
        }
        
        // 60秒倒计时
        final long time = 60;
        // intervalRange(0, 61, 0, 1s) emits elapsed values 0 through 60 once a second, so cd
        // counts down from 60 to 0. Completion comes after the 0 has shown.
        countdownDisposable = Flowable.intervalRange(0, time + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(elapsed -> {
                    Long cd = time - elapsed;
                    SpannableString str = new SpannableString(getString(R.string.change_phone_code_time_down, cd));
                    // Colors the last len(cd)+1 characters of the countdown text. For example, at
                    // cd = 60 that is the last 3 characters.
                    str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), str.length() - String.valueOf(cd).length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsView.setText(str);
                })
                .doOnSubscribe(s -> showCodeStage(newPhone))
                .doOnComplete(() -> {
                    SpannableString str = new SpannableString("未收到短信验证码？");
                    str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.error)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsView.setText(str);
                    tipsView.setEnabled(true);
                }).subscribe();
    }

    @Override
    public void verifyCode(String code, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // The phone is changed only after the code for newPhone has been verified.
        presenter.changePhone(newPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they no longer update the tips view after the screen is destroyed.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Called from the retry dialog. It leaves newPhone unchanged until the next phone-stage submit
     * overwrites it.
     */
    @Override
    public void onReset() {
        // 返回输入电话阶段
        showPhoneStage(phone);
    }

    @Override
    public void onRetry() {
        // Resends the code to the same new number with the current area, which restarts the
        // countdown on success.
        presenter.sendCode(area.withPhone(newPhone));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks on the same view are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.area:
                AreaActivity.start(this, AREA_REQUEST);
                break;
            case R.id.tips:
                // 未收到短信提示
                RetryDialog.newInstance().show(getSupportFragmentManager());
                break;
            case R.id.titleRight:
                // A true tag means the phone stage is active, and a false tag means the code
                // stage.
                if ((Boolean) phoneInput.getTag()) {
                    // 切换到验证码
                    newPhone = phoneInput.getText().toString();
                    // Only sendCode gets the number combined with its area, while verifyCode and
                    // changePhone get the bare newPhone.
                    presenter.sendCode(area.withPhone(newPhone));
                } else {
                    // 验证输入验证码
                    presenter.verifyCode(newPhone, phoneInput.getText().toString());
                }
                break;
        }
    }
}
