/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
