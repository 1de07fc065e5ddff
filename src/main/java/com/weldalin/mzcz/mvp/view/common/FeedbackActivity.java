/*
 * Collects feedback text and a contact and sends them through the presenter when the commit button
 * is pressed. onClick checks the content first and then the contact, stopping at the first empty
 * one with an error toast. The presenter answers through feedback(), where null means success and
 * both fields are cleared.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.presenter.common.FeedbackContract;
import com.weldalin.mzcz.mvp.presenter.common.FeedbackPresenterImpl;
import com.weldalin.mzcz.utils.ToastUtils;

/**
 * 意见反馈
 * 
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, FeedbackContract.FeedbackView {
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView commitButton;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.content);
        contactEdit = (EditText) findViewById(R.id.contact);
        commitButton = (TextView) findViewById(R.id.commit);
        // Only the commit button is registered, so onClick needs no id check.
        commitButton.setOnClickListener(this);
    }

    protected FeedbackContract.FeedbackPresenter newPresenter() {
        return new FeedbackPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        String feedback = contentEdit.getText().toString();
        // Only empty text is rejected; a string of spaces passes.
        if (feedback.isEmpty()) {
            ToastUtils.showError(this, "请输入反馈内容");
            return;
        }
        String contact = contactEdit.getText().toString();
        if (contact.isEmpty()) {
            ToastUtils.showError(this, "请输入联系方式");
            return;
        }
        // submit
        ((FeedbackContract.FeedbackPresenter) presenter).submitFeedback(contact, feedback);
    }

    @Override
    public void feedback(String error) {
        // A non-null message means failure and leaves the typed text in place.
        if (error != null) {
            ToastUtils.showError(this, error);
        } else {
            contentEdit.setText(null);
            contactEdit.setText(null);
            ToastUtils.showSuccess(this, "反馈成功");
        }
    }

    @Override
    protected String getPageTitle() {
        return "意见反馈";
    }
}
