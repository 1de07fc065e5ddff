/*
 * Layout fragment base over FDLayoutFragment with the same non-null getContext fallback and
 * transparent loading dialog as the other core fragments. init is left empty for subclasses to
 * override.
 */
package com.weldalin.mzcz.core.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.util.R;

public abstract class CoreViewFragment<V extends CoreView<D>, P extends CorePresenter<V, D>,
        D> extends com.sellarel.fdroid.mvp.FDLayoutFragment<V, P, D> {

    /**
     * 重写getContext返回application, 避免某些bug导致为空的问题
     */
    @NonNull
    @Override
    public Context getContext() {
        // Falls back to the application when the fragment is detached, so this never returns null
        // but may return a context that is not an activity.
        Context context = super.getContext();
        if (context == null) {
            context = CoreApp.getInstance();
        }
        return context;
    }

    @Override
    protected Dialog createLoadingDialog(String tips) {
        // The dialog is built on getActivity(), which requires an attached fragment; it can be
        // cancelled with back but not by a touch outside it.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void init(@Nullable D data, @Nullable Throwable error) {
        // do nothing
    }

}
