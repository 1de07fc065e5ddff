package com.weldalin.mzcz.spelling;

import c.e.b.a.a.c_2;
import c.e.b.a.a.e_2;
import c.e.b.a.a.f_2;
import c.e.b.a.a.l;

/**
 * 咒语指令
 */
public class SpellingCommand implements l {
    @Override public String getName() {
        return "spelling";
    }

    /**
     * Only "start" opens SpellingActivity; any other value replies "无效操作". Returns true in both
     * cases.
     */
    @Override public boolean a(c_2 spelling) {
        switch (spelling.e()) {
            case "start":
                f_2.b(spelling, SpellingActivity.class);
                c_2.b(spelling.f(), e_2.i());
                break;
            default:
                c_2.b(spelling.f(), e_2.c("无效操作"));
        }
        return true;
    }
}
