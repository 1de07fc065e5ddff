/*
 * Offers retry, reset and cancel in a dialog that slides in from the bottom. Retry and reset are
 * forwarded to a RetryListener, found on the parent fragment or host context at attach. Every tap
 * that passes the fast-click check dismisses the dialog, and the listener is cleared in onDestroy.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class RetryDialog extends BaseDialog implements View.OnClickListener {
    private RetryListener listener;

    public static RetryDialog newInstance() {
        return new RetryDialog();
    }

    @Override
    public void onViewReady(Context context, View v) {
        v.findViewById(R.id.retry).setOnClickListener(this);
        v.findViewById(R.id.reset).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the host context. If neither implements
        // RetryListener, the buttons only dismiss.
        Fragment f = getParentFragment();
        if (f instanceof RetryListener) {
            listener = (RetryListener) f;
        } else if (context instanceof RetryListener) {
            listener = (RetryListener)context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            // Cancel has no case here, so it reaches dismiss without any callback.
            switch (v.getId()) {
                case R.id.retry:
                    if (listener != null) {
                        listener.onRetry();
                    }
                    break;
                case R.id.reset:
                    if (listener != null) {
                        listener.onReset();
                    }
                    break;
            }
        }
        // Dismisses after retry, reset and cancel alike. For retry and reset, the listener is
        // called before the dialog closes.
        dismiss();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_change_phone_no_code;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the parent fragment or activity after destruction.
        listener = null;
    }

    public interface RetryListener {
        void onReset();

        void onRetry();
    }
}
