/*
 * Shows this package's UpdateDialog as XUpdate's update prompt; the PromptEntity is not used.
 */
package com.weldalin.mzcz.appupdate;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;

/**
 * 版本更新提示
 */
public class UpdatePromptHandler implements IUpdatePrompter {

    @Override
    public void showPrompt(@NonNull UpdateEntity updateEntity,
                        @NonNull IUpdateProxy updateProxy,
                        @NonNull PromptEntity promptEntity) {
        // Only an Activity context can host the dialog; any other context gets no prompt at all.
        if (updateProxy.getContext() instanceof Activity) {
            Activity activity = (Activity) updateProxy.getContext();
            // The dialog is built and shown on the main thread, whatever thread calls showPrompt.
            activity.runOnUiThread(() -> {
                new UpdateDialog(updateProxy.getContext(), updateEntity, updateProxy).show();
            });
        }
    }

}
