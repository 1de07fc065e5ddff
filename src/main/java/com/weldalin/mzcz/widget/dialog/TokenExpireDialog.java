/*
 * Blocking dialog shown when the login token has expired. The back key is swallowed, and the ok
 * button opens LoginActivity without dismissing. Each time the dialog resumes, such as on
 * returning from the login screen, it checks SessionManager and dismisses itself once the token is
 * valid again.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * token过期弹窗
 */
public class TokenExpireDialog extends BaseDialog implements View.OnClickListener{

    public TokenExpireDialog() {
        super(1, false, false);
    }

    public static TokenExpireDialog newInstance() {
        return new TokenExpireDialog();
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.ok).setOnClickListener(this);
        // 屏蔽返回键
        requireDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_token_expire;
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.ok) {
            // There is no dismiss here; the dialog stays behind the login screen until onResume
            // finds a valid token.
            LoginActivity.start(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a login finished on another screen also closes the dialog.
        if (SessionManager.getSelf().tokenValid()) {
            dismiss();
        }
    }
}
