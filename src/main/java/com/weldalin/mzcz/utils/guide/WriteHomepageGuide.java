package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import c.c.a.a.b_2;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 *  个人中心
 */
public class WriteHomepageGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. a(...) writes false.
     */
    private static final String WRITE_HOMEPAGE_GUIDE_KEY = "guide_write_homepage";

    /**
     * Returns null once the guide has been shown, unless forceShow is set.
     */
    @Nullable
    public static WriteHomepageGuide createIfNotShown() {
        if (forceShow || MMKVHelper.get(WRITE_HOMEPAGE_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new WriteHomepageGuide();
        }
        return null;
    }

    public void show(Fragment fragment, View v1, View v2) {
        int overlayColor = Color.parseColor("#99000000");
        c.c.a.a.d.a option = b_2.a(fragment)
                .a(WRITE_HOMEPAGE_GUIDE_KEY)
                .a(true);
        option.a(com.app.hubert.guide.model.a.k()
                .a(overlayColor)
                .a(v1, HighLight.Shape.CIRCLE, new SkipGuidePage(R.layout.guide_write_homepage1, Gravity.BOTTOM, this))
                .a(this)
                .a(createFadeInAnimation()));

        option.a(com.app.hubert.guide.model.a.k()
                .a(overlayColor)
                .a(v2, HighLight.Shape.CIRCLE, 0, new SkipGuidePage(R.layout.guide_write_homepage2, 3, this) {
                    @Override
                    protected void a(com.app.hubert.guide.model.e_2.a param, ViewGroup parent, View self) {
                        RectF rectF = a_4.a(parent);
                        param.c = (int) (parent.getWidth() - rectF.right - DisplayUtils.dpToPx(45));
                        param.b = (int) (rectF.bottom + DisplayUtils.dp10);
                    }
                })
                .a(this));

        // 第三步
        int y = DisplayUtils.getStatusBarHeight();
        RectF rectF = new RectF(0, y, DisplayUtils.screenWidth, y);
        // The last step uses its own overlay color #474747 instead of #99000000, and it alone
        // fades out.
        option.a(com.app.hubert.guide.model.a.k()
                .a(Color.parseColor("#474747"))
                .a(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_homepage3, Gravity.BOTTOM, this))
                .a(this)
                .b(createFadeOutAnimation()))
                .a(this)
                .b();
    }

    @Override
    public void a(c.c.a.a.d.b_2 c) {
        super.a(c);
        MMKVHelper.put(WRITE_HOMEPAGE_GUIDE_KEY, Boolean.FALSE);
    }
}
