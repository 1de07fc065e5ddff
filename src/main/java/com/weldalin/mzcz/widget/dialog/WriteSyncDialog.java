/*
 * Shows a centered dialog that only inflates dialog_write_sync; it takes no arguments, registers
 * no listeners and handles no clicks.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;

public class WriteSyncDialog extends BaseDialog {

    public static WriteSyncDialog newInstance() {
        return new WriteSyncDialog();
    }

    public WriteSyncDialog() {
        super(Gravity.CENTER, false, false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_sync;
    }

    @Override
    protected int getWindowAnimation() {
        // Returns 0 rather than the bottom-slide style used by the other dialogs.
        return 0;
    }

    @Override
    public void onViewReady(Context context, View v) {
    }
}
