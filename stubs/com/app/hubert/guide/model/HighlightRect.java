/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.model;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.app.hubert.guide.util.ViewUtils;

/** A highlight over a view (with padding) or over a fixed rectangle. */
class HighlightRect implements HighLight {
    private final View target;
    private final RectF fixed;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final RelativeGuide relativeGuide;

    HighlightRect(View target, RectF fixed, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.target = target;
        this.fixed = fixed;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
        if (relativeGuide != null) relativeGuide.highLight = this;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public RectF getRectF(View view) {
        if (fixed != null) return new RectF(fixed);
        Rect r = ViewUtils.getLocationInView(view, target);
        return new RectF(r.left - padding, r.top - padding, r.right + padding, r.bottom + padding);
    }

    @Override
    public float getRadius() {
        RectF r = fixed != null ? fixed : new RectF(0, 0, target.getWidth() + 2 * padding, target.getHeight() + 2 * padding);
        return Math.max(r.width(), r.height()) / 2;
    }

    @Override
    public int getRound() {
        return round;
    }

    @Override
    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }
}
