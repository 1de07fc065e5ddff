/*
 * Bottom menu for choosing a gender. onAttach finds a GenderListener on the parent fragment or
 * host context, and onClick reports male as 0 and female as 1 before dismissing. Cancel, or any
 * tap made when no listener was found, only dismisses.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 设置性别
 */
public class GenderDialog extends BaseDialog implements View.OnClickListener {
    /** 设置性别 */
    public interface GenderListener {
        void onSelectGender(@Gender int gender);
    }

    public static GenderDialog newInstance() {
        GenderDialog dialog = new GenderDialog();
        return dialog;
    }

    /** 接口回调 */
    private GenderListener listener;

    /**
     * The empty override replaces BaseDialog's onContextReady for this dialog.
     */
    @Override
    protected void onContextReady(Context context) {
        // empty
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_profile_gender;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.male).setOnClickListener(this);
        view.findViewById(R.id.female).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is preferred; the context is used only when the fragment does not
        // implement GenderListener.
        Fragment parent = getParentFragment();
        if (parent instanceof GenderListener) {
            listener = (GenderListener) parent;
        } else if (context instanceof GenderListener) {
            listener = (GenderListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            switch (v.getId()) {
                case R.id.male: {
                    // The values passed as @Gender are 0 for male and 1 for female, so changing
                    // them changes what the host receives.
                    listener.onSelectGender(0);
                    break;
                }
                case R.id.female: {
                    listener.onSelectGender(1);
                    break;
                }
            }
        }

        // Runs for male, female and cancel alike.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
