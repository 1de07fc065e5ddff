/*
 * Asks the package manager for installed apps and splits them into system and user groups.
 * getLauncherApps turns each launcher-visible activity into an AppInfo carrying its label, icon,
 * package and ApplicationInfo flags. filterApps then sorts those records by the FLAG_SYSTEM and
 * FLAG_UPDATED_SYSTEM_APP bits. getHomeApps separately lists the packages of home-screen
 * activities.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取安装清单 Util
 *
 */

public class AppListUtils {

    public static List<AppInfo> getLauncherApps(Context context) {
        List<AppInfo> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        // Results are per activity, not per package, so an app with two launcher activities yields
        // two AppInfo entries with the same packageName.
        List<ResolveInfo> packageInfoList = pm.queryIntentActivities(it, 0);
        for (ResolveInfo appInfo : packageInfoList) {
            AppInfo app = new AppInfo();
            app.label = appInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            app.icon = appInfo.activityInfo.applicationInfo.loadIcon(pm);
            app.packageName = appInfo.activityInfo.packageName;
            app.flags = appInfo.activityInfo.applicationInfo.flags;
            appList.add(app);
        }
        return appList;
    }

    public static List<String> getHomeApps(Context context) {
        List<String> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(it, 0);
        for (ResolveInfo info : resolveInfo) {
            // The test is a case-sensitive substring check, so any home package whose name
            // contains "settings" anywhere is skipped.
            if (info.activityInfo.packageName.contains("settings")) continue; // 过滤 设置
            appList.add(info.activityInfo.packageName);
        }
        return appList;
    }

    /**
     * These are selectors that the switch compares for equality, not bit masks: passing 0x3
     * matches neither case and returns an empty list.
     */
    public static final int TYPE_SYSTEM = 0x1;
    public static final int TYPE_USER   = 0x2;

    public static List<AppInfo> filterApps(List<AppInfo> systemApps, int type) {
        List<AppInfo> apps = new ArrayList<>();
        switch (type) {
            case TYPE_SYSTEM:
                for (AppInfo app : systemApps) {
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // 系统应用，包括更新过的
                        apps.add(app);
                    }
                }
                break;
            // An updated system app passes here as well as under TYPE_SYSTEM, so flags
            // FLAG_SYSTEM|FLAG_UPDATED_SYSTEM_APP put the same app in both result lists.
            case TYPE_USER:
                for (AppInfo app : systemApps) {
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // 非系统应用
                        apps.add(app);
                    } else if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        //系统应用更新过，添加到用户应用
                        apps.add(app);
                    }
                }
                break;
        }
        return apps;
    }


    public static class AppInfo {
        public String label;
        public Drawable icon;
        public String packageName;
        public int flags;
    /*
    FLAG_SYSTEM              ——系统应用
    FLAG_EXTERNAL_STORAGE    ——存放在sd卡中的应用
    FLAG_UPDATED_SYSTEM_APP  ——系统应用的更新版本
     */
    }
}
