/*
 * Decides whether the app may draw floating overlay windows and, when it may not, leads the user
 * toward granting that right. requestPermission first runs hasPermission, which below Android M
 * dispatches to a vendor check chosen by RomType and otherwise falls back to checkOverlay. When
 * that check fails, requestByRom picks a matching vendor request or the system overlay settings
 * screen. Every request path first shows the same confirmation dialog, and only its positive
 * button starts the grant flow, passing the caller's request code along. The single shared
 * instance owns that dialog, so a second prompt is skipped while one is still showing.
 */
package com.weldalin.mzcz.h.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.weldalin.mzcz.helper.floatwindow.overlay.HuaweiOverlay;
import com.weldalin.mzcz.helper.floatwindow.overlay.MeizuOverlay;
import com.weldalin.mzcz.helper.floatwindow.overlay.MiuiOverlay;
import com.weldalin.mzcz.helper.floatwindow.overlay.ColorOsOverlay;
import com.weldalin.mzcz.helper.floatwindow.overlay.Qihoo360Overlay;
import com.weldalin.mzcz.helper.floatwindow.overlay.RomType;

import java.lang.reflect.Field;

public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile FloatWindowManager instance;
    /**
     * The last prompt built by showPermissionDialog, kept so a later request can see whether one
     * is still on screen.
     */
    private Dialog dialog;

    /**
     * Creates the one instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Meizu uses its vendor check on every Android version; otherwise API 23 and up asks
     * Settings.canDrawOverlays, and below API 23 the answer is always true.
     */
    private boolean checkOverlay(Context context) {
        if (RomType.isMeizu()) return checkMeizu(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    private boolean checkHuawei(Context context) {
        return HuaweiOverlay.checkPermission(context);
    }

    private boolean checkMeizu(Context context) {
        return MeizuOverlay.checkPermission(context);
    }

    private boolean checkMiui(Context context) {
        return MiuiOverlay.checkPermission(context);
    }

    private boolean checkColorOs(Context context){
        return ColorOsOverlay.checkPermission(context);
    }

    private boolean check360(Context context) {
        return Qihoo360Overlay.checkPermission(context);
    }

    /**
     * The vendor settings jump happens only after the user accepts the tip dialog; declining just
     * logs.
     */
    private void requestMiui(final Activity activity, final int requestCode) {
        showPermissionTip(activity, success -> {
            if (success) {
                MiuiOverlay.applyPermission(activity, requestCode);
            } else {
                Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void requestColorOs(final Activity activity, final int requestCode) {
        showPermissionTip(activity, success -> {
            if (success) {
                ColorOsOverlay.applyPermission(activity, requestCode);
            } else {
                Log.e(TAG, "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * Below API 23 the ROM decides which vendor flow runs, and a ROM matching none of the five
     * checks gets no prompt at all; from API 23 on the standard overlay flow is used, which keeps
     * its own Meizu branch.
     */
    private void requestByRom(Activity activity, final int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomType.isMiui()) {
                requestMiui(activity, requestCode);
            } else if (RomType.isMeizu()) {
                requestMeizu(activity, requestCode);
            } else if (RomType.isHuawei()) {
                requestHuawei(activity, requestCode);
            } else if (RomType.is360()) {
                request360(activity, requestCode);
            } else if (RomType.isColorOs()){
                requestColorOs(activity, requestCode);
            }
        } else {
            requestOverlay(activity, requestCode);
        }
    }

    private void requestHuawei(final Activity activity, final int requestCode) {
        showPermissionTip(activity, success -> {
            if (success) {
                HuaweiOverlay.applyPermission(activity, requestCode);
            } else {
                Log.e(TAG, "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void requestMeizu(final Activity activity, final int requestCode) {
        showPermissionTip(activity, success -> {
            if (success) {
                MeizuOverlay.applyPermission(activity, requestCode);
            } else {
                Log.e(TAG, "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * Meizu is routed to its vendor flow on any version; other devices get a prompt only from API
     * 23 up, and below that this method does nothing.
     */
    private void requestOverlay(Activity activity, final int requestCode) {
        if (RomType.isMeizu()) requestMeizu(activity, requestCode);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionTip(activity, success -> {
                if (success) {
                    try {
                        // A reflection or launch failure is logged rather than thrown, so a failed
                        // jump leaves the app running without the permission.
                        openOverlaySettings(activity, requestCode);
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                } else {
                    Log.d(TAG, "user manually refuse OVERLAY_PERMISSION");
                }
            });
        }
    }

    /**
     * Reads the action string from the Settings field by reflection; a missing field throws
     * NoSuchFieldException, which requestOverlay catches and logs.
     */
    public static void openOverlaySettings(Activity activity, int requestCode) throws NoSuchFieldException, IllegalAccessException {
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        // The field is static, so get takes a null receiver.
        String action = field.get(null).toString();
        Intent data = new Intent(action);
        // The package: URI opens the settings screen on this app's own entry instead of the list
        // of all apps.
        data.setData(Uri.parse("package:" + activity.getPackageName()));
        // The user's choice is not reported here; it arrives in the activity's onActivityResult
        // under requestCode, where permission must be checked again.
        activity.startActivityForResult(data, requestCode);
    }

    private void request360(final Activity activity, final int requestCode) {
        showPermissionTip(activity, success -> {
            if (success) {
                Qihoo360Overlay.applyPermission(activity, requestCode);
            } else {
                Log.e(TAG, "ROM:360, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * 申请目标权限
     * @param activity            Activity
     * @param overlayPermissionId 返回id
     * @return true：有权限
     *         false：无权限，已发起手动授权
     */
    public boolean requestPermission(Activity activity, int overlayPermissionId) {
        // False means only that a prompt may have been started; whether the right is granted is
        // decided later by the user.
        if (!hasPermission(activity)) {
            requestByRom(activity, overlayPermissionId);
            return false;
        }
        return true;
    }

    private boolean hasPermission(Context context) {
        // Mirrors requestByRom: below API 23 a recognised ROM's own check answers, and an
        // unrecognised old ROM falls through to checkOverlay, which returns true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomType.isMiui()) {
                return checkMiui(context);
            } else if (RomType.isMeizu()) {
                return checkMeizu(context);
            } else if (RomType.isHuawei()) {
                return checkHuawei(context);
            } else if (RomType.is360()) {
                return check360(context);
            } else if (RomType.isColorOs()) {
                return checkColorOs(context);
            }
        }
        return checkOverlay(context);
    }


    private void showPermissionTip(final Activity activity, final PermissionCallback callback) {
        showPermissionDialog(activity, "您的手机未授权示例应用获得浮窗权限，拼字不能正常使用。若无法开启，请自行前往开启相应权限。", callback);
    }

    private void showPermissionDialog(Context context, final String message, final PermissionCallback callback) {
        // While a prompt is still showing, a new request is dropped, so its callback never runs
        // and no settings jump happens for it.
        if (dialog != null && dialog.isShowing()) return;

        // The dialog is cancelable, and cancelling it dismisses without calling the callback, so
        // neither the grant flow nor the refusal log runs.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("浮窗权限未获取")
                .setMessage(message)
                .setPositiveButton("开启", (dialog, which) -> {
                    // Inside these listeners dialog is the lambda's DialogInterface parameter, not
                    // the field; the callback fires before the dismiss.
                    callback.onResult(true);
                    dialog.dismiss();
                })
                .setNegativeButton("放弃", (dialog, which) -> {
                    callback.onResult(false);
                    dialog.dismiss();
                })
                .create();
        dialog.show();
    }

    /**
     * Carries the user's choice from the dialog buttons: true for the positive button, false for
     * the negative one.
     */
    private interface PermissionCallback {
        void onResult(boolean result);
    }
}
