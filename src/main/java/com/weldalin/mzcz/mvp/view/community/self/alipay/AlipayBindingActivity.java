/*
 * Screen for linking an Alipay account to the logged-in user. On creation it asks the presenter
 * for the current Alipay info. The presenter answers through showAlipayInfo, which shows the
 * linked account when data is present and the entry form otherwise. Submitting the form calls
 * presenter.bind, and its reply in binding either shows the error in a tips dialog or reloads the
 * info and marks the page as bound. Tapping modify opens AlipayModifyActivity for a result, and an
 * OK result reloads the info again.
 */
package com.weldalin.mzcz.mvp.view.community.self.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.AlipayInfoVo;
import com.weldalin.mzcz.mvp.contract.alipay.AlipayContract;
import com.weldalin.mzcz.mvp.contract.alipay.AlipayPresenter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

/**
 * 支付宝绑定
 */
public class AlipayBindingActivity extends BaseActivity<AlipayContract.View2, AlipayContract.Presenter, Object> implements AlipayContract.View2, View.OnClickListener, TextWatcher {
    /**
     * Request code for AlipayModifyActivity, matched in onActivityResult to tell that the modify
     * screen has returned.
     */
    private static final int REQUEST_MODIFY_ALIPAY = 10;

    /**
     * Set once a bind succeeds; onBackPressed reads it to hand an OK result to a caller that
     * started this screen for a result.
     */
    private boolean bound;
    private EditText accountInput;
    private EditText nameInput;
    private TextView bindButton;

    /**
     * Latest info from the presenter; null means no account is linked, otherwise it is handed to
     * the modify screen for prefilling.
     */
    private AlipayInfoVo alipayInfo;

    @Override
    protected void initViews() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishWhenUnLogin()) {
            return;
        }
        setContentView(R.layout.activity_alipay_binding);

        refresh();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside ViewUtils2's fast-click window are dropped, so bind or modify does
        // not start twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bind:
                presenter.bind(nameInput.getText().toString(), accountInput.getText().toString());
                break;
            case R.id.modify:
                AlipayModifyActivity.start(this, REQUEST_MODIFY_ALIPAY, alipayInfo);
                break;
        }
    }

    private void showBoundInfo() {
        // 隐藏输入表单
        findViewById(R.id.bindingWrap).setVisibility(View.GONE);

        // 显示已绑定支付宝内容
        View view = findViewById(R.id.alipayWrap);
        view.setVisibility(View.VISIBLE);

        GlideImageLoader2.loadObject(this, findViewById(R.id.avatar), alipayInfo.avatar);
        TextView tv = findViewById(R.id.account);
        tv.setText(alipayInfo.account);

        findViewById(R.id.modify).setOnClickListener(this);
    }

    private void showBindingForm() {
        // 隐藏已绑定支付宝
        findViewById(R.id.alipayWrap).setVisibility(View.GONE);

        // 显示输入表单
        View view = findViewById(R.id.bindingWrap);
        view.setVisibility(View.VISIBLE);

        accountInput = findViewById(R.id.bindAccount);
        accountInput.addTextChangedListener(this);

        nameInput = findViewById(R.id.bindName);
        nameInput.addTextChangedListener(this);

        bindButton = findViewById(R.id.bind);
        bindButton.setOnClickListener(this);
    }

    private void refresh() {
        presenter.loadAlipayInfo();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // True only while both fields hold at least one character; for example, a filled account
        // with an empty name disables the button.
        bindButton.setEnabled(accountInput.length() > 0 && nameInput.length() > 0);
    }

    @Override
    public void showAlipayInfo(AlipayInfoVo data, String msg) {
        // When showError reports the message as an error, no panel is switched and alipayInfo
        // keeps its previous value.
        if (showError(msg)) {
            return;
        }
        alipayInfo = data;
        if (alipayInfo == null) {
            showBindingForm();
        } else {
            showBoundInfo();
        }
    }

    @Override
    public void binding(String msg) {
        // A non-null message means the bind failed; null means success, and the reload then shows
        // the bound view in place of the form.
        if (msg != null) {
            TipsDialog.newInstance("提示", msg, "知道了").show(getSupportFragmentManager());
        } else {
            refresh();
            bound = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the modify screen reloads; a cancelled modify leaves the shown
        // info unchanged.
        if (requestCode == REQUEST_MODIFY_ALIPAY) {
            if (resultCode == RESULT_OK) {
                refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After a successful bind, finishWithOk runs ahead of the normal back handling.
        if (bound) {
            finishWithOk();
        }
        super.onBackPressed();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlipayBindingActivity.class));
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AlipayBindingActivity.class), requestCode);
    }

    @Override
    protected AlipayContract.Presenter initPresenter() {
        return new AlipayPresenter();
    }
}
