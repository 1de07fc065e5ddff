/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/** A hole in the guide's overlay. */
public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    Shape getShape();

    /** Where it is in the given overlay view. */
    RectF getRectF(View view);

    float getRadius();

    int getRound();

    RelativeGuide getRelativeGuide();
}
