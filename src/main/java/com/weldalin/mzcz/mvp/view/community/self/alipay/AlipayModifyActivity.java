/*
 * Screen for changing a linked Alipay account's name and account. The caller passes the current
 * info as a parcelable extra through start. onCreate reads it and, if it is missing, leaves
 * through finishWhenNull before any layout is set. The fields are prefilled from that info, and
 * submit sends them to the presenter. Its reply in submitAlipay either shows the error or sets
 * RESULT_OK and closes, which makes AlipayBindingActivity reload.
 */
package com.weldalin.mzcz.mvp.view.community.self.alipay;

import android.app.Activity;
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
import com.weldalin.mzcz.mvp.contract.alipay.AlipaySubmitContract;
import com.weldalin.mzcz.mvp.contract.alipay.AlipaySubmitPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

/**
 * 支付宝修改信息
 */
public class AlipayModifyActivity extends BaseActivity<AlipaySubmitContract.SubmitView, AlipaySubmitContract.SubmitPresenter, Object> implements AlipaySubmitContract.SubmitView, View.OnClickListener, TextWatcher {
    /**
     * Key shared by start and onCreate; the info only arrives if both use it.
     */
    private static final String ALIPAY_INFO_EXTRA = "alipay_info";

    private EditText accountInput;
    private EditText nameInput;
    private TextView submitButton;

    private AlipayInfoVo alipayInfo;

    @Override
    protected void initViews() {
        accountInput = findViewById(R.id.account);
        accountInput.addTextChangedListener(this);

        nameInput = findViewById(R.id.name);
        nameInput.addTextChangedListener(this);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // Prefilling needs alipayInfo to be already read from the intent when this runs; because
        // listeners and submitButton are set first, each setText also updates the button's enabled
        // state.
        if (alipayInfo != null) {
            accountInput.setText(alipayInfo.account);
            nameInput.setText(alipayInfo.name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alipayInfo = getIntent().getParcelableExtra(ALIPAY_INFO_EXTRA);
        if (finishWhenNull(alipayInfo)) {
            return;
        }
        setContentView(R.layout.activity_alipay_modify);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Only the submit button registers this listener, so any accepted click submits.
        presenter.submit(nameInput.getText().toString(), accountInput.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only while both fields are non-empty.
        submitButton.setEnabled(accountInput.length() > 0 && nameInput.length() > 0);
    }

    @Override
    public void submitAlipay(String msg) {
        // Null means success; RESULT_OK is set before onBackPressed so the caller's
        // onActivityResult receives it.
        if (msg != null) {
            TipsDialog.newInstance("提示", msg, "知道了").show(getSupportFragmentManager());
        } else {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    public static void start(Activity activity, int requestCode, AlipayInfoVo info) {
        activity.startActivityForResult(
                new Intent(activity, AlipayModifyActivity.class)
                        .putExtra(ALIPAY_INFO_EXTRA, info),
                requestCode
        );
    }

    @Override
    protected AlipaySubmitContract.SubmitPresenter initPresenter() {
        return new AlipaySubmitPresenter();
    }
}
