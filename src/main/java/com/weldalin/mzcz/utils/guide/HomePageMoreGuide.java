/*
 * Shows a one-time circle highlight around an anchor view, with a tip beside it shifted by the
 * anchor's size. No OnGuideChangedListener or layout listener is registered and SkipGuidePage gets
 * no owner, so none of BaseGuide's callbacks run for this guide.
 */
package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;

public class HomePageMoreGuide extends BaseGuide {
    public static HomePageMoreGuide create() {
        return new HomePageMoreGuide();
    }

    public void show(Activity activity, View anchor) {
        if (!forceShow && MMKVHelper.get(HOME_PAGE_MORE_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        MMKVHelper.put(HOME_PAGE_MORE_GUIDE_KEY, Boolean.TRUE);

        GuidePage option = GuidePage.newInstance()
                .addHighLight(anchor, HighLight.Shape.CIRCLE, 0, new SkipGuidePage(R.layout.guide_homepage_more, 3) {
                    @Override
                    protected void offsetMargin(RelativeGuide.MarginInfo param, ViewGroup parent, View self) {
                        // Starts from the library's placement, then moves the tip right by the
                        // anchor's width and down by its height. A 96 x 96 px anchor lowers
                        // rightMargin by 96 and raises topMargin by 96.
                        super.offsetMargin(param, parent, self);
                        param.rightMargin -= anchor.getWidth();
                        param.topMargin += anchor.getHeight();
                    }
                });
        NewbieGuide.with(activity)
                .setLabel(HOME_PAGE_MORE_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(option)
                .show();
    }
}
