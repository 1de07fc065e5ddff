/*
 * Switches the skin-support library between its built-in night skin and the default theme, and
 * reads a stored night-mode flag that is false if absent.
 */
package com.weldalin.mzcz.theme;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

import com.weldalin.mzcz.storage.MMKVHelper;

public class ThemeHelper {

    public static void setNightMode(boolean isNightMode) {
        // The night skin is loaded only when the current skin name is empty, and the default theme
        // is restored only when the current skin is night.
        if (isNightMode) {
            if (SkinPreference.getInstance().getSkinName().equals("")) {
                SkinCompatManager.getInstance().loadSkin("night", SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
            }
        } else {
            if (SkinPreference.getInstance().getSkinName().equals("night")) {
                SkinCompatManager.getInstance().restoreDefaultTheme();
            }
        }
    }

    public static boolean isNightMode() {
        return MMKVHelper.get("", false);
    }

}
