/*
 * Confirmation dialog for logging out. Only the "yes" view triggers LogoutListener.onLogout, while
 * cancel and "no" simply dismiss. The listener comes from the parent fragment, or failing that
 * from the host context, in onAttach, and is released in onDestroy.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 退出登录
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener{
    /** 退出登录，点击【确定退出】 */
    public interface LogoutListener {
        void onLogout();
    }

    public static LogoutDialog newInstance() {
        LogoutDialog dialog = new LogoutDialog();
        return dialog;
    }

    /** 接口回调 */
    private LogoutListener listener;

    public LogoutDialog() {
        super(1, false, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof LogoutListener) {
            listener = (LogoutListener) parent;
        } else if (context instanceof LogoutListener) {
            listener = (LogoutListener) context;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_logout;
    }

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.yes).setOnClickListener(this);
        view.findViewById(R.id.no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Both conditions must hold. Without a listener, a "yes" tap still closes the dialog
        // without logging out.
        if (listener != null && v.getId() == R.id.yes) {
            listener.onLogout();
        }
        // Every tap that passes the fast-click check closes the dialog, whichever button it was.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }
}
