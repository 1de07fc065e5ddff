/*
 * Shows a one-page translucent overlay on the essay home screen, with the tip layout placed below
 * a zero-height strip at the top of the screen and a skip text wired by both SkipGuidePage and
 * BaseGuide. show stores the activity that onShowed and onRemoved use, so show must run before the
 * library reports either event. Besides persisting the flag, onShowed makes the status bar
 * transparent for the overlay. onRemoved puts back the activity's recorded status bar color, or
 * white when none is recorded.
 */
package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.util.ViewUtils;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 短文首页
 */
public class EssayHomeGuide extends BaseGuide {

    /**
     * Unlike the keys in BaseGuide, this one reads true (or missing) as not yet shown, and onShowed(...)
     * writes false once the guide has appeared.
     */
    private static final String ESSAY_HOME_GUIDE_KEY = "guide_essay_home";

    private BaseActivity activity;

    @Nullable
    public static EssayHomeGuide createIfNotShown() {
        // Returns null when the guide was already shown, so callers must null-check; forceShow
        // bypasses the stored flag.
        if (forceShow || MMKVHelper.get(ESSAY_HOME_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new EssayHomeGuide();
        }
        return null;
    }

    public void show(BaseActivity activity, View view) {
        this.activity = activity;
        int overlayColor = Color.parseColor("#99000000");
        // 坐标转换
        Rect rect = ViewUtils.getLocationInView(activity.findViewById(android.R.id.content), view);
        rect.top += DisplayUtils.dp7;
        // 第一步
        int y = DisplayUtils.getStatusBarHeight();
        // A zero-height rectangle across the full screen width at y equal to the status bar
        // height. For a 72 px bar on a 1080 px screen this gives (0, 72, 1080, 72); it only
        // anchors the tip, which is placed below it.
        RectF rectF = new RectF(0, y, DisplayUtils.screenWidth, y);
        GuidePage step1 = GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, new SkipGuidePage(R.layout.guide_article_home, Gravity.BOTTOM, this))
                .setOnLayoutInflatedListener(this)
                .setExitAnimation(createFadeOutAnimation());
        NewbieGuide.with(activity)
                .setLabel(ESSAY_HOME_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(step1)
                .setOnGuideChangedListener(this)
                .show();
    }

    @Override
    public void onRemoved(Controller c) {
        super.onRemoved(c);
        Integer statusBarColor = activity.statusBarColor;
        activity.setStatusBarColor(statusBarColor == null ? Color.WHITE : statusBarColor);
    }

    @Override
    public void onShowed(Controller c) {
        super.onShowed(c);
        MMKVHelper.put(ESSAY_HOME_GUIDE_KEY, Boolean.FALSE);
        activity.setStatusBarColor(Color.TRANSPARENT);
    }
}
