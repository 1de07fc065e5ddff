/*
 * Application base that sets up the skin library only in the main process: it adds the app's own
 * view inflater and the library's inflaters, then loads the saved skin. Subclasses configure the
 * loader through initSkin, which runs before the inflaters are added and before loadSkin.
 * getInstance returns the application held by AppDelegate.
 */
package com.weldalin.mzcz.core.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.weldalin.mzcz.widget.skin.SkinViewInflater;

import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

/**
 * Application基类
 */
public abstract class CoreApp extends Application {

    /**
     * Casts the value of com.sellarel.fdroid.mvp.AppDelegate.getApplication(), so this throws ClassCastException if that
     * is not a CoreApp.
     */
    public static CoreApp getInstance() {
        return (CoreApp) com.sellarel.fdroid.mvp.AppDelegate.getApplication();
    }

    /**
     * Finds the process with the given pid among the running app processes; returns null when the
     * service, the list or a match is missing.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.pid == pid) {
                return p.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 仅在主进程初始化，避免重复初始化
        if (getPackageName().equals(getProcessName(this, android.os.Process.myPid()))) {
            // getPackageName().equals(null) is false, so skin setup is skipped both in secondary
            // processes and whenever the process name cannot be resolved.
            SkinCompatManager skinLoader = SkinCompatManager.withoutActivity(this);
            initSkin(skinLoader);
            // The status-bar colour is left out of skinning, since CoreActivity sets it through
            // ImmersionBar, while the window background is skinned.
            skinLoader.addInflater(new SkinViewInflater())
                    .addInflater(new SkinAppCompatViewInflater())
                    .addInflater(new SkinMaterialViewInflater())
                    .addInflater(new SkinConstraintViewInflater())
                    .setSkinStatusBarColorEnable(false)
                    .setSkinWindowBackgroundEnable(true)
                    .loadSkin();
        }
    }

    /**
     * 换肤组件初始化
     */
    protected void initSkin(SkinCompatManager skinLoader) {}
}
