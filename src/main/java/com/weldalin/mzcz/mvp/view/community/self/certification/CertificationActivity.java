/*
 * Screen for real-name verification of the logged-in user. After the layout is set it asks the
 * presenter for the current verification info. showCertificationInfo shows the stored details when
 * data is present, or an empty name and ID form otherwise. Both panels are ViewStubs inflated on
 * first use and kept in fields, and showing either panel hides the other. A successful submit sets
 * the result to OK and reloads, while a failure opens a confirm dialog whose negative answer
 * leaves the screen.
 */
package com.weldalin.mzcz.mvp.view.community.self.certification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.CertificationInfoVo;
import com.weldalin.mzcz.mvp.contract.certification.CertificationContract;
import com.weldalin.mzcz.mvp.contract.certification.CertificationPresenter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.KeyboardHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.filter.AlnumOnlyFilter;
import com.weldalin.mzcz.utils.filter.ChineseOnlyFilter;
import com.weldalin.mzcz.utils.filter.FilterUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 实名认证
 */
public class CertificationActivity extends BaseActivity<CertificationContract.View2, CertificationContract.Presenter, Object> implements CertificationContract.View2, View.OnClickListener, ConfirmDialog.ConfirmListener, TextWatcher {
    private TitleBar titleBar;
    /**
     * Null until verification details are first shown.
     */
    private ViewGroup infoWrap;

    /**
     * Null until the form is first shown; the inputs and button below are assigned together with
     * it.
     */
    private ViewGroup submitWrap;
    private EditText nameInput;
    private EditText idCardInput;
    private TextView submitButton;

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (finishWhenUnLogin()) {
            return;
        }
        setContentView(R.layout.activity_certification);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.submit:
                KeyboardHelper.hideKeyboard(nameInput);
                presenter.submit(nameInput.getText().toString(), idCardInput.getText().toString());
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Enabled only when both the name and the ID number hold at least one character.
        submitButton.setEnabled(nameInput.length() > 0 && idCardInput.length() > 0);
    }

    @Override
    public void onConfirm(boolean confirmed, Bundle args) {
        // Only a negative answer leaves; a confirmed one keeps the form open so the input can be
        // corrected and sent again.
        if (!confirmed) {
            onBackPressed();
        }
    }

    private void refresh() {
        presenter.loadCertificationInfo();
    }

    @Override
    public void showCertificationInfo(CertificationInfoVo data, String msg) {
        if (showError(msg)) {
            return;
        }
        if (data == null) {
            showSubmitForm();
        } else {
            showInfoView(data);
        }
    }

    private void showInfoView(CertificationInfoVo info) {
        // 隐藏提交表单
        titleBar.setTitleText("实名认证信息");
        ViewUtils2.setGone(submitWrap);

        // 显示信息显示表单
        if (infoWrap == null) {
            // A ViewStub can be inflated only once, so the inflated view is cached and reused by
            // later calls.
            infoWrap = (ViewGroup) ((ViewStub) findViewById(R.id.viewStubInfo)).inflate();
        }

        GlideImageLoader2.loadObject(this, infoWrap.findViewById(R.id.avatar), info.avatar);

        TextView tv = infoWrap.findViewById(R.id.infoName);
        tv.setText(info.name);

        tv = infoWrap.findViewById(R.id.infoNo);
        tv.setText(info.no);

        tv = infoWrap.findViewById(R.id.name);
        tv.setText(info.name);
        tv = infoWrap.findViewById(R.id.type);
        tv.setText(info.type);
        tv = infoWrap.findViewById(R.id.no);
        tv.setText(info.no);
    }

    private void showSubmitForm() {
        titleBar.setTitleText("实名认证");
        ViewUtils2.setGone(infoWrap);

        // 显示输入表单
        if (submitWrap == null) {
            // Listeners and filters are attached only on this first inflation, so repeated calls
            // do not stack them.
            submitWrap = (ViewGroup) ((ViewStub) findViewById(R.id.viewStubSubmit)).inflate();

            nameInput = submitWrap.findViewById(R.id.name);
            nameInput.addTextChangedListener(this);
            // The name field accepts only what ChineseOnlyFilter lets through, and the ID field
            // only what AlnumOnlyFilter allows.
            FilterUtils.addFilter(nameInput, new ChineseOnlyFilter());

            idCardInput = submitWrap.findViewById(R.id.idCard);
            idCardInput.addTextChangedListener(this);
            FilterUtils.addFilter(idCardInput, new AlnumOnlyFilter());

            submitButton = submitWrap.findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
        }
        // Fields are cleared each time the form is shown; each setText runs afterTextChanged,
        // which leaves the submit button disabled.
        nameInput.setText(null);
        idCardInput.setText(null);
    }

    @Override
    public void submit(String msg) {
        if (msg != null) {
            ConfirmDialog.newInstanceWithButtons("提交失败", msg, "确认", "取消").show(getSupportFragmentManager());
        } else {
            // The OK result is set before the reload, so it stays set while the screen remains
            // open.
            setResult(RESULT_OK);
            refresh();
        }
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CertificationActivity.class), requestCode);
    }

    @Override
    protected CertificationContract.Presenter initPresenter() {
        return new CertificationPresenter();
    }
}
