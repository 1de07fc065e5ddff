package com.weldalin.mzcz.widget.circle;

import android.content.Context;
import android.view.View;

/**
 * Size helpers of {@link CircleProgress}.
 */
class CircleProgressUtils {

    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The size a measure spec allows: exactly its size, at most its size, or the default. */
    static int measureSize(int measureSpec, int defaultSize) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) return size;
        if (mode == View.MeasureSpec.AT_MOST) return Math.min(defaultSize, size);
        return defaultSize;
    }
}
