/*
 * Collects a new password twice and returns it to the caller without contacting the server; the
 * blank presenter does no work. The type extra only picks the title, and the password is returned
 * under PASSWORD with RESULT_OK once both entries match and the length is in range.
 */
package com.weldalin.mzcz.mvp.view.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankContract;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankPresenterImpl;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 设置密码：输入两次新密码，以 RESULT_OK 把密码放在 PASSWORD 下返回，由调用方提交
 */
public class PasswordActivity extends BaseActivity<BlankContract.BlankView, BlankContract.BlankPresenter, Object> implements BlankContract.BlankView, View.OnClickListener {
    /**
     * Extra key of the returned password; LoginActivity reads it in both the reset and the bind
     * flow.
     */
    public static final String PASSWORD = "PASSWORD";
    /**
     * Values of the type argument of start: a first password (after binding a phone) or a new one
     * (after a forgotten password was verified).
     */
    public static final int TYPE_SET = 1;
    public static final int TYPE_RESET = 2;

    private EditText passwordEdit;
    private EditText confirmEdit;

    public static void start(Activity activity, int requestCode, int type) {
        // The type travels under the key "TYPE"; initViews reads it back and treats a missing
        // value as TYPE_SET.
        activity.startActivityForResult(new Intent(activity, PasswordActivity.class).putExtra("TYPE", type), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
    }

    @Override
    protected BlankContract.BlankPresenter initPresenter() {
        return new BlankPresenterImpl();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getIntent().getIntExtra("TYPE", TYPE_SET) == TYPE_RESET ? "设置新密码" : "设置密码");
        passwordEdit = findViewById(R.id.password);
        confirmEdit = findViewById(R.id.confirm);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        if (view.getId() == R.id.cancel) {
            // Cancel leaves without setting a result, so a caller that waits for RESULT_OK does
            // nothing.
            onBackPressed();
            return;
        }
        // The password is not trimmed, so spaces count toward the length and must also match in
        // the confirmation. The bounds are inclusive: 7 characters are rejected, while 8 and 16
        // are accepted.
        String password = passwordEdit.getText().toString();
        // The same 8 to 16 characters that registration asks for.
        if (password.length() < 8 || password.length() > 16) {
            SnackbarUtils.showError(this, "密码长度为8-16位");
        } else if (!TextUtils.equals(password, confirmEdit.getText())) {
            // TextUtils.equals compares the characters of the String and the Editable, so
            // identical text passes even though the types differ.
            SnackbarUtils.showError(this, "两次输入的密码不一致");
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PASSWORD, password));
            finish();
        }
    }
}
