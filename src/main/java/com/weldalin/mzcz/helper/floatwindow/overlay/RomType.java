/*
 * Detects the vendor ROM by lower-casing Build.MANUFACTURER and testing it for substrings, so each
 * check is a contains match, not an equality test. isMeizu also accepts a Build.DISPLAY that
 * contains its marker.
 */
package com.weldalin.mzcz.helper.floatwindow.overlay;

import android.os.Build;

/**
 * Which vendor ROM the device runs, from the build's manufacturer and display id.
 */
public class RomType {

    private static boolean manufacturer(String... names) {
        // A null manufacturer becomes the empty string, which contains no name, so every check
        // returns false instead of throwing.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) if (m.contains(name)) return true;
        return false;
    }

    public static boolean isMiui() {
        return manufacturer("xiaomi");
    }

    public static boolean isMeizu() {
        return manufacturer("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean isHuawei() {
        return manufacturer("huawei", "honor");
    }

    public static boolean is360() {
        // The substring 360 matches any manufacturer text that contains those three digits.
        return manufacturer("qiku", "360");
    }

    public static boolean isColorOs() {
        return manufacturer("oppo", "realme", "oneplus");
    }
}
