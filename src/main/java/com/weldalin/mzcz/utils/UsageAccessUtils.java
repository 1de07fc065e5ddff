/*
 * Checks for the usage-access permission and, when it is missing, offers to open the system
 * usage-access settings screen. ensureUsageAccess drives the flow: on API 22 and above it probes
 * with hasUsageStats and falls back to a dialog. The caller learns the outcome through its
 * activity result for the given request code.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.weldalin.mzcz.utils.ToastUtils;

import java.util.List;

public class UsageAccessUtils {

    /**
     * 检查是否拥有有权查看使用情况权限，不存在则引导到设置界面
     * @return 返回 false 表示当前没有权限，需等待用户返回
     */
    public static boolean ensureUsageAccess(Activity activity, int requestCode) {
        // Below API 22 nothing is checked and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasUsageStats(activity)) {
                showUsageAccessDialog(activity, requestCode);
                // The dialog does not block, so false is returned at once while the user decides.
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = 21)
    private static void showUsageAccessDialog(Activity activity, int requestCode) {
        new AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle("使用情况权限未获取")
            .setMessage("你的手机没有授权青禾“有权查看使用情况”权限，码字锁定不能正常使用。")
            .setPositiveButton("开启", (dialog, which) -> {
                try {
                    // Where no activity handles this settings action, a toast asks the user to
                    // grant the permission by hand.
                    activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(activity, "请手动开启青禾的“有权查看使用情况”权限");
                }
            })
            .setNegativeButton("放弃", null)
        .show();
    }

    /**
     * 最近一分钟内能查询到使用记录即视为已获得授权
     */
    @RequiresApi(api = 22)
    private static boolean hasUsageStats(Context context) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage == null) return false;
        long end = System.currentTimeMillis();
        // The query covers the last minute. Any non-empty list counts as granted, and a null or
        // empty list counts as not granted.
        long start = end - 60 * 1000L;
        List<UsageStats> list = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, end);
        return list != null && list.size() != 0;
    }
}
