/*
 * Mirrors the life of each FDActivity into the shared ActivityStack: pushed on create, moved to
 * the top on resume, removed on destroy. Activities of other types are ignored. The started,
 * paused, stopped and save-state callbacks do nothing. None of this runs until the callbacks are
 * registered with the Application.
 */
package com.weldalin.mzcz.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDActivity;

import common.helper.app.util.ActivityStack;

/**
 * Keeps the activity stack (current activity, open screens) as the app's activities come and go.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FDActivity) {
            ActivityStack.getInstance().push((FDActivity) activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof FDActivity) {
            // Resume also reorders the stack, so returning to an older screen makes it the top
            // entry again.
            ActivityStack.getInstance().moveToTop((FDActivity) activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof FDActivity) {
            ActivityStack.getInstance().remove((FDActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
