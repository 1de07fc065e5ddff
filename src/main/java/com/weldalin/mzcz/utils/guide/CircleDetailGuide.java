/*
 * Shows a one-time overlay that highlights a target view with a rounded rectangle, using the
 * shared cornerRadius and a padding of 15, over a full-screen tip layout. The stored flag is set
 * before the null checks, so a call with a null target or view still marks the guide as shown and
 * displays nothing.
 */
package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;

public class CircleDetailGuide extends BaseGuide {

    public static CircleDetailGuide create() {
        return new CircleDetailGuide();
    }

    public void show(Activity activity, View target, View view) {
        if (!forceShow && MMKVHelper.get(CIRCLE_DETAIL_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        MMKVHelper.put(CIRCLE_DETAIL_GUIDE_KEY, Boolean.TRUE);
        if (target == null) {
            return;
        }
        if (view == null) {
            return;
        }
        GuidePage option = GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_home_circle_detail_join, new int[] {})
                .addHighLight(target, HighLight.Shape.ROUND_RECTANGLE, cornerRadius, 15, (RelativeGuide) null);
        // alwaysShow(true) leaves the show-once decision to the MMKV flag rather than to the
        // library's own record for the label.
        NewbieGuide.with(activity)
                .setLabel(CIRCLE_DETAIL_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(option)
                .setOnGuideChangedListener(this)
                .show();
    }
}
