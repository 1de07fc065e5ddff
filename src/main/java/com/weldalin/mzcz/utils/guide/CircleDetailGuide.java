package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.view.View;

import c.c.a.a.b_2;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;

public class CircleDetailGuide extends BaseGuide {

    public static CircleDetailGuide create() {
        return new CircleDetailGuide();
    }

    public void show(Activity activity, View target, View view) {
        // Missing key reads as false, so the guide shows until the flag is written.
        if (!forceShow && MMKVHelper.get(CIRCLE_DETAIL_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        // The flag is written before the null checks, so a null target or view still counts as
        // shown.
        MMKVHelper.put(CIRCLE_DETAIL_GUIDE_KEY, Boolean.TRUE);
        if (target == null) {
            return;
        }
        if (view == null) {
            return;
        }
        com.app.hubert.guide.model.a option = com.app.hubert.guide.model.a.k()
                .a(R.layout.guide_home_circle_detail_join, new int[] {})
                .a(target, HighLight.Shape.ROUND_RECTANGLE, cornerRadius, 15, (com.app.hubert.guide.model.e_2) null);
        b_2.a(activity)
                .a(CIRCLE_DETAIL_GUIDE_KEY)
                .a(true)
                .a(option)
                .a(this)
                .b();
    }
}
