/*
 * Base fragment on the toolbar chain that asks for runtime permissions and shows snackbars and a
 * loading dialog. requestPermissions sends a granted result to onPermissionGranted and a denial to
 * a TipsDialog in the child FragmentManager under the tag "requestPermission".
 */
package com.weldalin.mzcz.base;

import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.view.Window;
import android.widget.ImageView;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.android.FragmentEvent;

/**
 * Fragment封装: 权限申请与提示
 */
public abstract class BasePermissionFragment<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends BaseToolbarFragment<V, P, D> {


    /**
     * The result is true only when every listed permission is granted. The subscription ends at
     * the fragment's DESTROY event, and tag reaches onPermissionGranted unchanged.
     */
    public void requestPermissions(final String title, final String desc, final String tag, final boolean cancelable, String... permissions) {
        new RxPermissions(this)
                .request(permissions)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean granted) {
                        if (granted) {
                            onPermissionGranted(tag);
                        } else {
                            showPermissionDialog(title, desc, tag, cancelable);
                        }
                    }
                });
    }

    /**
     * Empty hook; override it and branch on the tag.
     */
    public void onPermissionGranted(String tag) {
    }

    public void showPermissionDialog(String title, String desc, final String tag, boolean cancelable) {
        TipsDialog.newInstanceDefault(title, desc)
                .cancelable(cancelable)
                .show(getChildFragmentManager(), "requestPermission");
    }


    /**
     * Returns true only when a non-null error was shown, so callers can stop early.
     */
    public boolean showError(String error) {
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return true;
        }
        return false;
    }

    @Override
    protected Dialog createLoadingDialog(String message) {
        // The back button cancels this dialog; outside touches do not.
        Dialog progressDialog = new Dialog(getActivity(), R.style.DialogTransparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progressbar_mz);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);

        Window window = progressDialog.getWindow();
        if (window != null) { // 启动动画
            // The progress drawable must be Animatable, or this cast throws ClassCastException.
            ImageView iv_progress = window.findViewById(R.id.progress);
            ((Animatable) iv_progress.getDrawable()).start();
        }

        return progressDialog;
    }

    /**
     * Shows a success snackbar, not an Android Toast.
     */
    public void showToast(String toast) {
        SnackbarUtils.showSuccess(getActivity(), toast);
    }

}
