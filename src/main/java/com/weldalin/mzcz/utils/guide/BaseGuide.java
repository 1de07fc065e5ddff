/*
 * Base for the app's one-time onboarding overlays built on NewbieGuide, extended by every guide in
 * this package. Subclasses build GuidePage objects, register themselves as OnGuideChangedListener
 * and often as OnLayoutInflatedListener, and persist a shown flag in MMKV. The static forceShow
 * flag is checked by each subclass before its stored flag and makes every guide show again. When
 * an overlay is removed, onRemoved forwards to the optional DismissCallback, but a tap on the
 * textSkipGuide view first clears callbackEnabled so that callback is suppressed.
 */
package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.HighlightOptions;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;

public class BaseGuide implements OnGuideChangedListener, OnLayoutInflatedListener {
    /**
     * Keys for guides that store TRUE when they show, read with FALSE as the default, so a missing
     * entry means not shown yet.
     */
    static final String HOME_PAGE_MORE_GUIDE_KEY = "showHomePageMoreGuide";
    static final String CIRCLE_DETAIL_GUIDE_KEY = "showCircleDetailGuide";
    static final String HOME_HEAD_GUIDE_KEY = "showHomeHeadGuide";
    static final String HOME_DYNAMIC_GUIDE_KEY = "showHomeDynamicGuide";
    static final String SPELLING_HELP_GUIDE_KEY = "showSpellingHelpGuide";

    /**
     * Static and shared by every guide subclass; while it is true, each guide ignores its stored
     * flag.
     */
    public static boolean forceShow;
    DismissCallback callback;
    /**
     * Starts true; the skip handlers set it false, and no shown code sets it back.
     */
    boolean callbackEnabled = true;
    int cornerRadius = DisplayUtils.dpToPx(25);

    Animation createFadeInAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        // A 300 ms fade; fillAfter keeps the final alpha after the animation ends.
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    Animation createFadeOutAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    HighlightOptions createCircleOverlayConfig() {
        return new HighlightOptions.Builder()
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DisplayUtils.dpToPx(1));
                    float cx = rectF.centerX();
                    float cy = rectF.centerY();
                    // The ring radius is half the highlight width plus 10 pixels, so a 100 px wide
                    // target gets a 60 px white outline.
                    float r = rectF.width() / 2 + 10;
                    canvas.drawCircle(cx, cy, r, paint);
                })
                .build();
    }

    HighlightOptions createRoundRectOverlayConfig() {
        return new HighlightOptions.Builder()
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    Paint paint = new Paint();
                    paint.setColor(Color.TRANSPARENT);
                    canvas.drawRoundRect(rectF, rectF.centerX(), rectF.centerY(), paint);
                })
                .build();
    }

    @Override
    public void onRemoved(Controller controller) {
        if (callback == null) {
            return;
        }
        if (callbackEnabled) {
            callback.onDismiss();
        }
    }

    @Override
    public void onLayoutInflated(View v, Controller controller) {
        TextView textView = v.findViewById(R.id.textSkipGuide);
        if (textView != null) {
            textView.setOnClickListener(v1 -> {
                // Cleared before controller.remove() so a later onRemoved(controller) on this guide skips
                // onDismiss.
                callbackEnabled = false;
                controller.remove();
            });
        }
    }

    @Override
    public void onShowed(Controller controller) {

    }
}
