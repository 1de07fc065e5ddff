/*
 * Static text helpers on a Paint. fitsWidth is true only when the measured width is strictly below
 * maxWidth. Both draw methods set the paint's alignment, which stays on the paint after the call.
 */
package com.sellarel.reader.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextDrawUtil {
    public static boolean fitsWidth(Paint paint, String line, int maxWidth) {
        return paint.measureText(line) < maxWidth;
    }

    public static void drawTextCenter(Canvas canvas, Paint paint, Rect bounds, String text) {

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Baseline that puts the font's vertical middle at the box centre: bounds 100 to 200 with
        // top -40 and bottom 10 give y = (300 - 10 + 40) / 2 = 165.
        int y = ((bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bounds.centerX(), y, paint);
    }

    public static void drawTextLeft(Canvas canvas, Paint paint, Rect bounds, String text) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int y = ((bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2);

        paint.setTextAlign(Paint.Align.LEFT);


        canvas.drawText(text, bounds.left, y, paint);
    }
}
