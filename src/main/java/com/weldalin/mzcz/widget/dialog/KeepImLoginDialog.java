/*
 * Puts up a dialog that, once its context is ready, re-runs the IM login as an IO background task.
 * It shows a loading indicator while the task runs, closes itself when the task stops, and shows
 * the error message as a toast if the task fails.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.h.k.im.IMLoginManager;

// 在后台重新登录 IM，期间显示加载，结束后关闭
public class KeepImLoginDialog extends BaseDialog {
    public static KeepImLoginDialog newInstance() {
        Bundle args = new Bundle();
        KeepImLoginDialog fragment = new KeepImLoginDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public KeepImLoginDialog() {
        super(1, false, true);
    }

    @Override
    protected void onContextReady(Context context) {
        // The application context is captured so the background work and the failure toast do not
        // depend on the dialog's own context, which goes away once the dialog is dismissed.
        final Context appContext = context.getApplicationContext();
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                IMLoginManager.getInstance().loginAndNotify(appContext);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoadingDialog();
            }

            @Override
            public void stop() {
                hideLoadingDialog();
                // The loading indicator is hidden before the dialog dismisses itself; success adds
                // nothing, since closing is left to stop.
                dismiss();
            }

            @Override
            public void success(VoidResult voidResult) {

            }

            @Override
            public void fail(Throwable e) {
                ToastUtils.show(appContext, e.getMessage());
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_keep_im_login;
    }

    @Override
    public void onViewReady(Context context, View view) {

    }
}
