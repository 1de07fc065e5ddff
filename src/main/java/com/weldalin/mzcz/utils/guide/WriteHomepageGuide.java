/*
 * Shows a three-page onboarding sequence on the personal center. Page one circles v1 with a tip
 * below it, page two circles v2 with a custom-placed tip, and page three places its tip below a
 * zero-height strip under the status bar on a different background color. Each page wires skip
 * taps through both SkipGuidePage and this layout listener. createIfNotShown returns null after
 * the guide has appeared once, so callers must null-check.
 */
package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
 *  个人中心
 */
public class WriteHomepageGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. onShowed(...) writes false.
     */
    private static final String WRITE_HOMEPAGE_GUIDE_KEY = "guide_write_homepage";

    @Nullable
    public static WriteHomepageGuide createIfNotShown() {
        if (forceShow || MMKVHelper.get(WRITE_HOMEPAGE_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new WriteHomepageGuide();
        }
        return null;
    }

    public void show(Fragment fragment, View v1, View v2) {
        int overlayColor = Color.parseColor("#99000000");
        Builder option = NewbieGuide.with(fragment)
                .setLabel(WRITE_HOMEPAGE_GUIDE_KEY)
                .alwaysShow(true);
        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(v1, HighLight.Shape.CIRCLE, new SkipGuidePage(R.layout.guide_write_homepage1, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this)
                .setEnterAnimation(createFadeInAnimation()));

        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(v2, HighLight.Shape.CIRCLE, 0, new SkipGuidePage(R.layout.guide_write_homepage2, 3, this) {
                    @Override
                    protected void offsetMargin(RelativeGuide.MarginInfo param, ViewGroup parent, View self) {
                        // There is no super call: the tip's right edge ends 45 dp right of the
                        // highlight's right edge, and its top sits 10 dp below the highlight's
                        // bottom. A parent width of 1080, rectF.right of 900 and 45 dp = 135 px
                        // give a rightMargin of 45.
                        RectF rectF = highLight.getRectF(parent);
                        param.rightMargin = (int) (parent.getWidth() - rectF.right - DisplayUtils.dpToPx(45));
                        param.topMargin = (int) (rectF.bottom + DisplayUtils.dp10);
                    }
                })
                .setOnLayoutInflatedListener(this));

        // 第三步
        int y = DisplayUtils.getStatusBarHeight();
        // The last page reuses the status-bar strip, for example (0, 72, 1080, 72) for a 72 px bar
        // and a 1080 px screen, and it alone sets the fade-out.
        RectF rectF = new RectF(0, y, DisplayUtils.screenWidth, y);
        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(Color.parseColor("#474747"))
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_homepage3, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this)
                .setExitAnimation(createFadeOutAnimation()))
                .setOnGuideChangedListener(this)
                .show();
    }

    @Override
    public void onShowed(Controller c) {
        super.onShowed(c);
        MMKVHelper.put(WRITE_HOMEPAGE_GUIDE_KEY, Boolean.FALSE);
    }
}
