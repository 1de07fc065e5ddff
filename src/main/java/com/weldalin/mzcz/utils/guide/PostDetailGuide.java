/*
 * Shows a one-page translucent overlay on the post detail screen that circles the given view and
 * places a tip near it at a custom offset. A null view shows nothing and leaves the stored flag
 * alone, so the guide will be offered again. Skip taps are handled twice, once by SkipGuidePage
 * with this as owner and once by the page's layout listener, and each ends the overlay.
 */
package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 文章详情
 */
public class PostDetailGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. onShowed(...) writes false.
     */
    private static final String POST_DETAIL_GUIDE_KEY = "guide_post_detail";

    @Nullable
    public static PostDetailGuide createIfNotShown() {
        if (forceShow || MMKVHelper.get(POST_DETAIL_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new PostDetailGuide();
        }
        return null;
    }

    public void show(Activity activity, View view) {
        if (view != null) {
            int overlayColor = Color.parseColor("#99000000");
            Builder c = NewbieGuide.with(activity)
                    .setLabel(POST_DETAIL_GUIDE_KEY);
            c.addGuidePage(GuidePage.newInstance()
                    .setBackgroundColor(overlayColor)
                    .addHighLight(view, HighLight.Shape.CIRCLE, DisplayUtils.dp5, new SkipGuidePage(R.layout.guide_post_detail, 3, this) {
                        @Override
                        protected void offsetMargin(RelativeGuide.MarginInfo param, ViewGroup parent, View self) {
                            // There is no super call: rightMargin grows by dp10 from its incoming
                            // value, and topMargin puts the tip 5 dp above the highlight's top.
                            // For example, rectF.top of 800 with dp5 = 15 px gives a topMargin of
                            // 785.
                            RectF rectF = highLight.getRectF(parent);
                            param.rightMargin += DisplayUtils.dp10;
                            param.topMargin = (int) rectF.top - DisplayUtils.dp5;
                        }
                    })
                    .setOnLayoutInflatedListener(this)
                    .setExitAnimation(createFadeOutAnimation()));
            c.alwaysShow(true).setOnGuideChangedListener(this).show();
        }
    }

    @Override
    public void onShowed(Controller c) {
        super.onShowed(c);
        MMKVHelper.put(POST_DETAIL_GUIDE_KEY, Boolean.FALSE);
    }
}
