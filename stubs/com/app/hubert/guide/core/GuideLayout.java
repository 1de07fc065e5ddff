/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/** One page: the coloured overlay with holes cut for the highlights, and the page's layouts. */
@SuppressLint("ViewConstructor")
class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inflated;

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
        setOnClickListener(v -> {
            if (page.everywhereCancelable) leave();
        });
    }

    private void leave() {
        if (page.exitAnimation != null) {
            page.exitAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {
                    controller.next();
                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }
            });
            startAnimation(page.exitAnimation);
        } else {
            controller.next();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (inflated || getWidth() == 0) return;
        inflated = true;
        post(this::addLayouts);
    }

    private void addLayouts() {
        if (page.layoutResId != 0) {
            View view = LayoutInflater.from(getContext()).inflate(page.layoutResId, this, false);
            addView(view);
            if (page.clickToDismissIds != null) {
                for (int id : page.clickToDismissIds) {
                    View v = view.findViewById(id);
                    if (v != null) v.setOnClickListener(x -> leave());
                }
            }
            if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, controller);
        }
        for (HighLight h : page.highLights) {
            if (h.getRelativeGuide() != null) addView(h.getRelativeGuide().getGuideLayout(this, controller));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The holes are cut in a layer of the overlay's own (a software layer's bitmap would be drawn scaled when the
        // canvas has another density than the resources, which AutoSize changes, and cover part of the window).
        int layer = canvas.saveLayer(null, null);
        canvas.drawColor(page.backgroundColor == 0 ? Color.TRANSPARENT : page.backgroundColor);
        for (HighLight h : page.highLights) {
            RectF r = h.getRectF(this);
            switch (h.getShape()) {
                case CIRCLE:
                    canvas.drawCircle(r.centerX(), r.centerY(), h.getRadius(), clear);
                    break;
                case OVAL:
                    canvas.drawOval(r, clear);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(r, h.getRound(), h.getRound(), clear);
                    break;
                default:
                    canvas.drawRect(r, clear);
                    break;
            }
        }
        canvas.restoreToCount(layer);
    }
}
