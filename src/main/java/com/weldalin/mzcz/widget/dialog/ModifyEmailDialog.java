/*
 * Dialog for entering a new email. onViewReady keeps the input and tips views, and onClick
 * validates the text with EmailUtils.isEmail when ok is tapped. A valid address goes to
 * ModifyEmailListener.onModifyEmail and the dialog closes; an invalid one shows an inline error
 * and keeps the dialog open for correction. The listener is found in onAttach, from the parent
 * fragment or the host context.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.EmailUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 修改邮箱对话框
 */
public class ModifyEmailDialog extends BaseDialog implements View.OnClickListener {

    /** 修改邮箱，点击【确定】 */
    public interface ModifyEmailListener {
        void onModifyEmail(String email);
    }

    public static ModifyEmailDialog newInstance() {
        return new ModifyEmailDialog();
    }

    /** 接口回调 */
    private ModifyEmailListener listener;

    /**
     * Stored as fields because onClick reads them after onViewReady has set them.
     */
    private EditText emailInput;
    private TextView tipsView;

    public ModifyEmailDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof ModifyEmailListener) {
            listener = (ModifyEmailListener) parent;
        } else if (context instanceof ModifyEmailListener) {
            listener = (ModifyEmailListener) context;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_modify_email;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        emailInput = view.findViewById(R.id.email);
        tipsView = view.findViewById(R.id.tips);
        view.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // The whole switch sits inside the listener check, so without a listener neither cancel
        // nor ok has any effect.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.cancel: {
                    dismiss();
                    break;
                }
                case R.id.ok: {
                    // Clears the previous error first, so a corrected entry does not keep showing
                    // the old message.
                    tipsView.setText(null);
                    // The raw text, untrimmed, is what isEmail checks and what the listener
                    // receives.
                    String email = emailInput.getText().toString();
                    if (EmailUtils.isEmail(email)) {
                        listener.onModifyEmail(email);
                        dismiss();
                    } else {
                        // The dialog stays open here, so the user can edit the address and tap ok
                        // again.
                        tipsView.setText("邮箱格式不正确");
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
