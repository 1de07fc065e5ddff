package com.weldalin.mzcz.theme;

import j.a.d_2;
import j.a.k.e_2;

import com.weldalin.mzcz.storage.MMKVHelper;

public class ThemeHelper {

    public static void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            if (e_2.e().b().equals("")) {
                d_2.o().a("night", 1);
            }
        } else {
            if (e_2.e().b().equals("night")) {
                d_2.o().n();
            }
        }
    }

    public static boolean isNightMode() {
        return (Boolean) MMKVHelper.get("", false);
    }

}
