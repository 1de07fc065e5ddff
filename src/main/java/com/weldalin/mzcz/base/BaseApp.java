/*
 * Application class that creates the main-thread Handler and the AppInitializer in onCreate,
 * installs that initializer through AppDelegate, and registers app-wide activity lifecycle
 * callbacks. It also owns an optional shake detector: applyInspirationShakeSetting turns it on or
 * off from a stored preference, and each shake opens the inspiration screen over the current top
 * activity.
 */
package com.weldalin.mzcz.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.AppDelegate;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.core.base.CoreApp;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lifecycle.AppLifecycleCallbacks;
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationHomeActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ShakeDetector;
import com.weldalin.mzcz.widget.skin.SkinViewInflater;

import skin.support.SkinCompatManager;
import common.helper.app.util.ActivityStack;

public class BaseApp extends CoreApp implements ShakeDetector.OnShakeListener {

    private AppInitializer appInitializer;
    private Handler handler;

    public static boolean backToForeground;

    public static BaseApp getInstance() {
        // Casts whatever AppDelegate holds as the application, so this throws unless the running
        // Application is a BaseApp.
        return (BaseApp) AppDelegate.getApplication();
    }

    @Override
    protected void initSkin(SkinCompatManager builder) {
        builder.addInflater(new SkinViewInflater());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before code from secondary dex files is
        // loaded.
        MultiDex.install(base);
    }

    public AppInitializer getAppInitializer() {
        return appInitializer;
    }

    public Handler getHandler() {
        return handler;
    }

    public void applyInspirationShakeSetting() {
        // 灵感碎片摇一摇
        if (MMKVHelper.get("SP_INSPIRATION_SHAKE", false)) {
            if (inspirationShakeHelper == null) {
                inspirationShakeHelper = new ShakeDetector(this).setOnShakeListener(this);
            }
            inspirationShakeHelper.start();
        } else {
            if (inspirationShakeHelper != null) {
                inspirationShakeHelper.stop();
            }
        }
    }

    private ShakeDetector inspirationShakeHelper;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are re-read because a configuration change such as rotation can alter
        // them.
        DisplayUtils.init(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();

        // handler and appInitializer are null until onCreate has run; getters called earlier return
        // null.
        handler = new Handler(Looper.getMainLooper());
        appInitializer = new AppInitializer();
        AppDelegate.install(this, appInitializer);

        // AppLifecycleCallbacks
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }

    @Override
    public void onShake() {
        FDActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            // No inspiration screen is opened while the spelling screen is on top, or when the
            // stack has no activity.
            if (activity instanceof SpellingActivity) {
                return;
            }
            InspirationHomeActivity.start(activity);
        }
    }
}
