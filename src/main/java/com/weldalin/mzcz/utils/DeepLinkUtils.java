/*
 * Opens a URL as an ACTION_VIEW intent. The URL first passes through WebRouter.resolveUrl, then
 * resolveIntentTarget may set launch flags and a "target" extra based on the URI authority. Each
 * public method starts an activity only when the package manager finds at least one activity for
 * the intent. Any exception is printed and swallowed, so a bad URL or a missing handler simply
 * does nothing. The variants differ in how they launch: plain, as a new task, with the main screen
 * stacked underneath, or for a result.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weldalin.mzcz.mvp.view.homepage.MainActivity;

import java.util.List;

public class DeepLinkUtils {

    public static void openUrl(Context activity, String url) {
        // Same as openUrlWithNewTask, but without adding the new-task flag.
        openUrlWithNewTask(activity, url, false);
    }

    public static void openUrlWithHomeBack(Context activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebRouter.resolveUrl(url)));
            intent = resolveIntentTarget(intent);
            @SuppressWarnings("deprecation")
            List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            // Nothing is launched when no activity matches, and the caller is not told.
            if (!resolveInfo.isEmpty()) {
                Intent homeIntent = new Intent(activity, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivities stacks the intents in array order, so the target opens on top of
                // MainActivity and Back returns to the main screen. NEW_TASK on the first intent
                // lets this start from a non-activity Context.
                activity.startActivities(new Intent[]{homeIntent, intent});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openUrlWithNewTask(Context activity, String url, boolean isNewTask) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebRouter.resolveUrl(url)));
            intent = resolveIntentTarget(intent);
            if (isNewTask) {
                // setFlags replaces rather than adds, so this drops the CLEAR_TOP and SINGLE_TOP
                // flags that resolveIntentTarget may have set and keeps only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            @SuppressWarnings("deprecation")
            List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (!resolveInfo.isEmpty()) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean openUrlForResult(Activity activity, int requestCode, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebRouter.resolveUrl(url)));
            intent = resolveIntentTarget(intent);
            @SuppressWarnings("deprecation")
            List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (!resolveInfo.isEmpty()) {
                // Returns true only when an activity was started; no match or any exception gives
                // false.
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches on the URI authority. Intents without data or authority, and unknown hosts, are
     * returned unchanged. "bookshelf" and "spelling" also carry a "target" extra: the main screen's tab.
     */
    public static Intent resolveIntentTarget(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return intent;
        }
        String host = data.getAuthority();
        if (host == null) {
            return intent;
        }
        // String switch matching is exact and case-sensitive, and any other authority leaves the
        // intent unchanged.
        switch (host) {
            case "www.app.example":
                applyNavigationFlags(intent);
                break;
            case "app":
                applyNavigationFlags(intent);
                break;
            case "bookshelf":
                applyNavigationFlags(intent);
                intent.putExtra("target", "book");
                break;
            case "spelling":
                applyNavigationFlags(intent);
                intent.putExtra("target", "spelling");
                break;
        }
        return intent;
    }

    private static void applyNavigationFlags(Intent intent) {
        // setFlags overwrites any flags the intent already carried.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
