/*
 * Prompt asking the user to verify a phone number, with its message passed through the arguments
 * under "content". The constructor makes it non-cancelable, so it ends only through its buttons.
 * "yes" hands off to VerifyPhoneListener.onVerifyPhoneGo or, when no host implements the listener,
 * starts BindPhoneActivity directly. cancel and "no" call listener.close. Every handled tap then
 * dismisses.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 验证手机号弹窗
 */
public class VerifyPhoneDialog extends BaseDialog implements View.OnClickListener {

    /**
     * onVerifyPhoneGo is called for the "yes" button; close is called for cancel and "no".
     */
    public interface VerifyPhoneListener {
        void onVerifyPhoneGo();

        void close();
    }

    public static VerifyPhoneDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        VerifyPhoneDialog dialog = new VerifyPhoneDialog();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    /** 接口回调 */
    private VerifyPhoneListener listener;

    public VerifyPhoneDialog() {
        super(1, false, false);
        // Called in the constructor, so the setting is in place before the dialog is shown.
        cancelable(false);
    }

    @Override
    protected void onContextReady(Context context) {
        // empty
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_verify_phone;
    }

    @Override
    public void onViewReady(Context context, View view) {
        // The "" default leaves the text view empty when no content was stored.
        String content = getArguments().getString("content", "");
        ((TextView)view.findViewById(R.id.content)).setText(content);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.yes).setOnClickListener(this);
        view.findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The parent fragment is checked before the host context.
        Fragment parent = getParentFragment();
        if (parent instanceof VerifyPhoneListener) {
            listener = (VerifyPhoneListener) parent;
        } else if (context instanceof VerifyPhoneListener) {
            listener = (VerifyPhoneListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Only "yes" has a fallback when there is no listener; the other buttons then just
        // dismiss.
        if (v.getId() == R.id.yes) {
            if (listener != null) {
                listener.onVerifyPhoneGo();
            } else {
                BindPhoneActivity.start(requireActivity(), 0);
            }
        } else {
            if (listener != null) {
                listener.close();
            }
        }
        // Runs after either branch, so the prompt closes even after starting BindPhoneActivity.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
