/*
 * Turns dark status-bar icons on or off through vendor window flags that only some system builds
 * provide. Each method does nothing for a null window and silently ignores any exception. On a
 * device without the expected class, field or method, the call therefore has no effect.
 */
package com.weldalin.mzcz.util.collection;

import android.annotation.SuppressLint;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏字体颜色
 *
 * This class uses reflection to switch the dark status bar icons on MIUI and Flyme phones.
 */
@SuppressLint("PrivateApi")
public class StatusBarDarkMode {

    /**
     * 更改小米状态栏字体颜色
     */
    public static void setMiuiDarkStatusBar(Window window, boolean dark) {
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // getInt on a static field ignores the object passed to it.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // 黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // 清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 更改魅族状态栏字体颜色
     */
    public static void setMeizuDarkStatusBar(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static bit, while meizuFlags is read from this window's
                // own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // Example: flags 0b100 with bit 0b010 become 0b110 when dark; clearing from
                    // 0b110 gives back 0b100, and other bits are left untouched.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the LayoutParams object alone does not update the window; setAttributes
                // applies the change.
                window.setAttributes(lp);
            } catch (Exception ignored) {
            }
        }
    }
}
