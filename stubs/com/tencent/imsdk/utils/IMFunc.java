/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk.utils;

import android.os.Build;

/** Phone-maker checks, from Build.MANUFACTURER. */
public class IMFunc {
    private static boolean maker(String... names) {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String n : names) if (m.contains(n)) return true;
        return false;
    }

    public static boolean isBrandXiaoMi() {
        return maker("xiaomi");
    }

    public static boolean isBrandHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean isBrandMeizu() {
        return maker("meizu");
    }

    public static boolean isBrandOppo() {
        return maker("oppo");
    }

    public static boolean isBrandVivo() {
        return maker("vivo");
    }
}
