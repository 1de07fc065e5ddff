package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import c.c.a.a.b_2;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;

public class HomePageMoreGuide extends BaseGuide {
    public static HomePageMoreGuide create() {
        return new HomePageMoreGuide();
    }

    public void show(Activity activity, View anchor) {
        // Missing key reads as false. The flag is written before the guide is built.
        if (!forceShow && MMKVHelper.get(HOME_PAGE_MORE_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        MMKVHelper.put(HOME_PAGE_MORE_GUIDE_KEY, Boolean.TRUE);

        com.app.hubert.guide.model.a option = com.app.hubert.guide.model.a.k()
                .a(anchor, HighLight.Shape.CIRCLE, 0, new SkipGuidePage(R.layout.guide_homepage_more, 3) {
                    @Override
                    protected void a(com.app.hubert.guide.model.e_2.a param, ViewGroup parent, View self) {
                        super.a(param, parent, self);
                        param.c -= anchor.getWidth();
                        param.b += anchor.getHeight();
                    }
                });
        // Unlike the other guides, no listener is passed to the builder, so BaseGuide callbacks
        // are not registered here.
        b_2.a(activity)
                .a(HOME_PAGE_MORE_GUIDE_KEY)
                .a(true)
                .a(option)
                .b();
    }
}
