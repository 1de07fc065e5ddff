package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import c.c.a.a.f.b_2;
import c.c.a.a.f.d_2;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;

public class BaseGuide implements d_2, b_2 {
    /**
     * These keys store true once a guide is shown, and a missing value reads as false.
     */
    static final String HOME_PAGE_MORE_GUIDE_KEY = "showHomePageMoreGuide";
    static final String CIRCLE_DETAIL_GUIDE_KEY = "showCircleDetailGuide";
    static final String HOME_HEAD_GUIDE_KEY = "showHomeHeadGuide";
    static final String HOME_DYNAMIC_GUIDE_KEY = "showHomeDynamicGuide";
    static final String SPELLING_HELP_GUIDE_KEY = "showSpellingHelpGuide";

    /**
     * Static and shared by every guide: when set, each guide ignores its stored flag but still
     * writes it.
     */
    public static boolean forceShow;
    DismissCallback callback;
    /**
     * Cleared by the skip button and never set back, so a skipped instance stays silent.
     */
    boolean callbackEnabled = true;
    int cornerRadius = DisplayUtils.dpToPx(25);

    Animation createFadeInAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        // Fill-after keeps the final alpha once the 300 ms run ends. For the fade-out that leaves
        // the view at 0.
        animation.setFillAfter(true);
        return animation;
    }

    Animation createFadeOutAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    com.app.hubert.guide.model.b_2 createCircleOverlayConfig() {
        return new com.app.hubert.guide.model.b_2.a()
                .a((canvas, rectF) -> {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DisplayUtils.dpToPx(1));
                    float cx = rectF.centerX();
                    float cy = rectF.centerY();
                    // Ring 10 px outside the highlight: a 40 px wide target gives radius 30.
                    float r = rectF.width() / 2 + 10;
                    canvas.drawCircle(cx, cy, r, paint);
                })
                .a();
    }

    com.app.hubert.guide.model.b_2 createRoundRectOverlayConfig() {
        return new com.app.hubert.guide.model.b_2.a()
                .a((canvas, rectF) -> {
                    Paint paint = new Paint();
                    paint.setColor(Color.TRANSPARENT);
                    canvas.drawRoundRect(rectF, rectF.centerX(), rectF.centerY(), paint);
                })
                .a();
    }

    @Override
    public void b(c.c.a.a.d.b_2 controller) {
        // onDismiss runs only when a callback was given and the skip button did not clear
        // callbackEnabled.
        if (callback == null) {
            return;
        }
        if (callbackEnabled) {
            callback.onDismiss();
        }
    }

    @Override
    public void a(View v, c.c.a.a.d.b_2 controller) {
        // Layouts without textSkipGuide get no skip handling.
        TextView textView = v.findViewById(R.id.textSkipGuide);
        if (textView != null) {
            textView.setOnClickListener(v1 -> {
                // Cleared before controller.b() so a later b(controller) on this guide skips
                // onDismiss.
                callbackEnabled = false;
                controller.b();
            });
        }
    }

    @Override
    public void a(c.c.a.a.d.b_2 controller) {

    }
}
