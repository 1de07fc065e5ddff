/*
 * Dialog fragment base that applies ImmersionBar to itself once its view exists, unless a subclass
 * returns false from isImmersionEnabled. On each start it makes the dialog close on outside taps
 * and stores the dialog's Window for subclasses.
 */
package com.weldalin.mzcz.widget.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;

/**
 * 沉浸式对话框
 */
public abstract class ImmersiveDialogFragment<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends BaseDialog<V, P, D> {

    protected Window window;

    public ImmersiveDialogFragment() {
    }

    public ImmersiveDialogFragment(int layoutId, boolean flag, boolean secondFlag) {
        super(layoutId, flag, secondFlag);
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = requireDialog();
        dialog.setCanceledOnTouchOutside(true);
        // window is refreshed on each onStart, so it stays null until the first onStart has run.
        window = dialog.getWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Subclasses return false here to skip initImmersionBar in onViewCreated.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }
}
