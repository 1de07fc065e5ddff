package com.weldalin.mzcz.appupdate;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

/**
 * 版本更新提示
 */
public class UpdatePromptHandler implements c.q.a.h.e_2 {

    @Override
    public void a(@NonNull UpdateEntity updateEntity,
                        @NonNull c.q.a.h.f_2 updateProxy,
                        @NonNull PromptEntity promptEntity) {
        // The dialog needs an Activity context; any other context shows nothing.
        if (updateProxy.getContext() instanceof Activity) {
            Activity activity = (Activity) updateProxy.getContext();
            // The handler can be called off the main thread, so the dialog is built and shown on
            // the UI thread.
            activity.runOnUiThread(() -> {
                new UpdateDialog(updateProxy.getContext(), updateEntity, updateProxy).show();
            });
        }
    }

}
