/*
 * Shows the signed-in user's backup email address and whether email backup is on, and lets the
 * user toggle that status or change the address. initViews fills the text and switch from the
 * session's self info, onClick turns taps into presenter requests or opens the modify dialog, and
 * the dialog's answer comes back through onModifyEmail. The presenter's reply arrives in
 * updateEmail, which is the only place after setup that changes the shown address or switch.
 * Tapping a row never flips the switch directly.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.presenter.settings.account.EmailContract;
import com.weldalin.mzcz.presenter.settings.account.EmailPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.dialog.ModifyEmailDialog;

public class EmailBackupActivity extends BaseActivity<EmailContract.EmailView, EmailContract.BaseEmailPresenter, Object>
        implements EmailContract.EmailView, View.OnClickListener, ModifyEmailDialog.ModifyEmailListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, EmailBackupActivity.class));
    }

    private ViewGroup emailWrapper;
    private Switch emailStatusSwitch;
    private TextView emailView;

    @Override
    protected void initViews() {
        findViewById(R.id.emailStatusWrapper).setOnClickListener(this);

        emailWrapper = findViewById(R.id.emailWrapper);
        emailWrapper.setOnClickListener(this);

        emailStatusSwitch = findViewById(R.id.emailStatus);
        emailView = findViewById(R.id.email);

        SelfInfo selfInfo = SessionManager.getSelf();
        emailView.setText(selfInfo.email);
        // Both views start from the cached session values, so what is shown may differ from the
        // server until updateEmail reports a result.
        emailStatusSwitch.setChecked(selfInfo.emailStatus);
    }

    @Override
    protected EmailContract.BaseEmailPresenter initPresenter() {
        return new EmailPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emailStatusWrapper:
                // 当邮箱为空时，单击状态时转为邮箱单击处理
                if (emailView.getText().toString().isEmpty()) {
                    emailWrapper.callOnClick();
                } else {
                    // Requests the opposite of the current switch state for the shown address,
                    // e.g. a switch that is on asks for status false; the switch stays as it is
                    // until updateEmail confirms.
                    presenter.updateEmail(emailView.getText().toString(), !emailStatusSwitch.isChecked());
                }
                break;
            case R.id.emailWrapper:
                // The address can only be edited while email backup is off; with the switch on, a
                // warning is shown instead of the dialog.
                if (emailStatusSwitch.isChecked()) {
                    showWarning("请关闭邮箱存稿后，再修改邮箱");
                } else {
                    ModifyEmailDialog.newInstance().show(getSupportFragmentManager());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_backup);
    }

    @Override
    public void onModifyEmail(String email) {
        // Only the address changes here; the current status is sent back unchanged.
        presenter.updateEmail(email,emailStatusSwitch.isChecked());
    }

    @Override
    public void updateEmail(String email, boolean emailStatus, String errorMessage) {
        // A null errorMessage means success; on error the shown address and switch are left as
        // they were, so they keep the last confirmed state.
        if (errorMessage == null) {
            emailView.setText(email);
            emailStatusSwitch.setChecked(emailStatus);
        } else {
            SnackbarUtils.showError(this, errorMessage);
        }
    }
}
