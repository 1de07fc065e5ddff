/*
 * Shows a five-page onboarding sequence for creating a work. Each page is a translucent overlay
 * whose tip sits below a zero-height strip under the status bar. The only public entry is
 * showIfNeeded, which creates a fresh instance, so skip state never carries over between runs.
 * Every page both gives SkipGuidePage this as owner and registers this as layout listener, so a
 * skip on any page ends the whole sequence. onShowed persists the flag once the guide appears.
 */
package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 *  新建作品
 */
public class WriteBookGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. onShowed(...) writes false.
     */
    private static final String WRITE_BOOK_GUIDE_KEY = "guide_write_book";

    public static void showIfNeeded(Activity activity) {
        // Unlike the createIfNotShown factories, this checks and shows in one step and returns
        // nothing.
        if (forceShow || MMKVHelper.get(WRITE_BOOK_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            new WriteBookGuide().buildAndShow(activity);
        }
    }

    private void buildAndShow(Activity activity) {
        Color.parseColor("#474747");
        // 第一步
        int y = DisplayUtils.getStatusBarHeight();
        // All five pages share this rectangle: full screen width and zero height at y equal to the
        // status bar height, for example (0, 72, 1080, 72).
        RectF rectF = new RectF(0, y, DisplayUtils.screenWidth, y);
        int overlayColor = Color.parseColor("#99000000");
        Builder option = NewbieGuide.with(activity)
                .setLabel(WRITE_BOOK_GUIDE_KEY)
                .alwaysShow(true);
        // Only the first page fades in and only the last page fades out; the pages in between
        // switch without these animations.
        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_book2, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this)
                .setEnterAnimation(createFadeInAnimation()));

        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_book3, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this));

        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_book4, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this));

        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_book5, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this));

        option.addGuidePage(GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_write_book6, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this)
                .setExitAnimation(createFadeOutAnimation()));

        option.setOnGuideChangedListener(this).show();
    }

    @Override
    public void onShowed(Controller c) {
        super.onShowed(c);
        MMKVHelper.put(WRITE_BOOK_GUIDE_KEY, Boolean.FALSE);
    }
}
