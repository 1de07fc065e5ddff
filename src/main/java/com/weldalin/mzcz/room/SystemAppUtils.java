/*
 * Collects package names allowed during a writing session. One method builds the set of all
 * launcher apps by asking PackageManager for home-screen activities. The other builds a fixed set:
 * this app plus phone, contacts and messaging packages. Each call returns a new HashSet.
 */
package com.weldalin.mzcz.room;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 系统应用白名单
 * </p>
 */
public class SystemAppUtils {
    /**
     * 获得桌面应用包名
     */
    public static Set<String> queryLauncherPackages(Context context) {
        Set<String> launcherPackages = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Matches every activity that answers the home intent with the default category, so every
        // installed launcher is included, not only the current one. Duplicate packages collapse in
        // the set.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo res : resolveInfos) {
            launcherPackages.add(res.activityInfo.packageName);
        }
        return launcherPackages;
    }

    /**
     * 获得自定义白名单包名
     */
    public static Set<String> getWhitelistPackages() {
        Set<String> whiteList = new HashSet<>();
        // 本app
        whiteList.add("com.weldalin.mzcz");
        // 电话、联系人、短信
        whiteList.add("com.android.dialer");
        whiteList.add("com.android.contacts");
        whiteList.add("com.android.incallui");
        whiteList.add("com.android.mms");
        whiteList.add("com.android.messaging");
        return whiteList;
    }
}
