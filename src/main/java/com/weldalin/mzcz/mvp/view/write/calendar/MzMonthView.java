/*
 * Draws each day cell at offsets x and y by overriding three draw hooks of k. The no-argument a()
 * derives a circle radius and rectangle geometry from p and q, resets the text paints k, b and c
 * and computes the baseline r. The marker hook draws a circle, or a circle joined to a rectangle
 * for START, MIDDLE and STOP. The selection hook draws a circle on top, and the text hook picks k,
 * b or c for the day number. Both background hooks share one Paint, so a colour carries from one
 * call into the next.
 */
package com.weldalin.mzcz.mvp.view.write.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.c_2;
import com.haibin.calendarview.k;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.List;

/**
 * 日期月视图.
 */
public class MzMonthView extends k {
    
    private Paint paint = new Paint();
    
    public MzMonthView (Context context) {
        super(context);
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }
    
    @Override protected void a() {
        // Example with p = 80 and q = 100: radius = 80 / 5 * 2 = 32, rectTop = 40 - 32 = 8 and
        // rectWidth = 80 - 16 = 64.
        radius = Math.min(q, p) / 5 * 2;
        rectTop = p / 2 - radius;
        rectWidth = p - radius/2;
        // 选中高亮默认 fake bold
        k.setFakeBoldText(false);
        b.setFakeBoldText(false);
        c.setFakeBoldText(false);
        // 调整 font size 为 13sp
        final int fontSize = DisplayUtils.spToPx(13);
        // The baseline is computed only after these sizes are set, because it reads b's font
        // metrics.
        k.setTextSize(fontSize);
        b.setTextSize(fontSize);
        c.setTextSize(fontSize);
        // 计算文字基线
        computeTextBaseline();
    }
    
    private float radius; // 小圆半径
    private float rectTop; // 长方块顶部
    private float rectWidth; // 长方块宽度
    private void computeTextBaseline() {
        Paint.FontMetrics metrics = b.getFontMetrics();
        // With p = 80, descent 3, top -14 and bottom 4, r = 40 - 3 + 9 = 46, which is added to the
        // cell's y when the text is drawn.
        r = p / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2f;
    }
    
    /**
     * 日期背景.
     */
    @Override protected boolean a(Canvas canvas, c_2 calendar, int x, int y, boolean hasScheme) {
        // When calendar.d() is false, nothing is drawn here or in the marker hook.
        if (!calendar.d()) {
            return false;
        }
        int cx = x + q / 2;
        int cy = y + p / 2;
        
        if (hasScheme) {
            // 标记日期背景
            a(canvas, calendar, x, y);
            // Only the first scheme is read, so a marked date needs a non-empty scheme list. For
            // FUTURE and TODAY the paint keeps the scheme colour just set by the marker call, and
            // the circle below repeats it.
            c_2.a_2 scheme = calendar.i().get(0);
            switch (scheme.b()) {
                case "SINGLE":
                case "START":
                case "MIDDLE":
                case "STOP": {
                    // 短时标记与长时标记
                    if (scheme.d() == 1) {
                        // 短时标记
                        paint.setColor(Color.parseColor("#CCDFF2"));
                    } else {
                        // 长时标记
                        paint.setColor(Color.parseColor("#FFCE00"));
                    }
                    break;
                }
                case "FUTURE": // 未来
                case "TODAY": // 今天
                    break;
            }
        } else {
            // 无标记日期 - 选中高亮背景
            paint.setColor(Color.parseColor("#2DBCFF"));
        }
        // Every case that passes the early return draws one circle of the same radius.
        canvas.drawCircle(cx, cy, radius, paint);
        
        return false;
    }
    
    /**
     * 标记日期背景.
     */
    @Override protected void a(Canvas canvas, c_2 calendar, int x, int y) {
        if (!calendar.d()) {
            return;
        }
        List<c_2.a_2> schemes = calendar.i();
        c_2.a_2 scheme = schemes.get(0);
        paint.setColor(scheme.a());
        
        int cx = x + q / 2;
        int cy = y + p / 2;
        switch (scheme.b()) {
            case "TODAY": // 今天
            case "SINGLE": {
                // 圆
                canvas.drawCircle(cx, cy, radius, paint);
                break;
            }
            case "START": {
                // 长时标记开始 1/2圆 + 长方形
                canvas.drawCircle(cx, cy, radius, paint);
                // rectTop + y equals cy - radius, so each rectangle spans exactly the circle's
                // height; START extends right of centre, STOP left and MIDDLE both ways.
                canvas.drawRect(cx, rectTop + y, cx + rectWidth, cy + radius, paint);
                break;
            }
            case "MIDDLE": {
                // 长时标记中间 长方形
                canvas.drawRect(cx -rectWidth, rectTop + y, cx + rectWidth, cy + radius, paint);
                break;
            }
            case "STOP": {
                // 长时标记结束 长方形 + 1/2圆
                canvas.drawCircle(cx, cy, radius, paint);
                canvas.drawRect(cx -rectWidth, rectTop + y, cx, cy + radius, paint);
                break;
            }
            case "FUTURE": // 未来
                break;
        }
    }
    
    /**
     * 日期文本.
     */
    @Override protected void a(Canvas canvas, c_2 calendar, int x,
            int y, boolean isSelected, boolean isSelectable) {
        float top = y + r;
        int cx = x + q / 2;
        // The e() branch takes precedence over selection, so that date is drawn with k whether or
        // not it is selected.
        if (calendar.e()) {
            // 今天
            canvas.drawText(String.valueOf(calendar.c()), cx, top, k);
        } else if (isSelectable) {
            // 可选中
            canvas.drawText(String.valueOf(calendar.c()), cx, top,
                    isSelected ? b : k);
        } else {
            // 不可选中
            canvas.drawText(String.valueOf(calendar.c()), cx, top,
                    calendar.d() ? b : c);
        }
    }
}
