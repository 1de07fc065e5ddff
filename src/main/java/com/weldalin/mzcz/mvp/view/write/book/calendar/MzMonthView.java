package com.weldalin.mzcz.mvp.view.write.book.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.i_2;
import com.weldalin.mzcz.utils.DisplayUtils;

/*
  <pre>
    Desc:     月视图
  </pre>
 */
public class MzMonthView extends i_2 {


    private Paint paint = new Paint();

    //圆形半径
    private float radius;
    //色块宽度
    private float stripWidth;
    //色块在格子中的顶部位置
    private float stripTop;


    public MzMonthView(Context context) {
        super(context);
        //设置画笔居中
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Derived from the metrics of b, so it must run after b's text size is set, which is why it is
     * called last in b(). Font size changes elsewhere need a new call.
     */
    private void calculateTextBaseline() {
        Paint.FontMetrics fontMetrics = b.getFontMetrics();
        r = p / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Days outside the shown month get no background or circle at all.
        if (!calendar.isCurrentMonth()) return false;  //无内容区域
        int cx = x + q / 2;
        int cy = y + p / 2;
        // The 4-argument a() paints the scheme shape first. The circle drawn below then sits on
        // top of that shape in the colour chosen here.
        if (hasScheme) {
            a(canvas, calendar, x, y);
            // Only the first scheme is read, so a day with a scheme must have a non-empty list.
            // The value must be a non-null String, or the cast or switch throws.
            Object scheme = calendar.getSchemes().get(0).getScheme();
            switch ((String) scheme) {
                case "FUTURE":
                // Colour is left as the scheme colour set by a(canvas, calendar, x, y).
                case "TODAY":
                    break;
                case "SINGLE":
                case "BEGIN":
                case "MIDDLE":
                case "STOP":
                    if (calendar.getSchemes().get(0).getType() == 1) {
                        paint.setColor(Color.parseColor("#CCDFF2"));
                    } else {
                        paint.setColor(Color.parseColor("#FFBDBD"));
                    }
                    break;

            }


        } else {
            paint.setColor(Color.parseColor("#2DBCFF"));
        }
        // The one paint object is shared by every draw, so each path sets the colour before
        // drawing.
        canvas.drawCircle(cx, cy, radius, paint);
        return false;
    }


    @Override
    protected void b() {
        // Integer division happens before the multiply. For example, min 57 gives 57 / 5 = 11,
        // then 22.
        radius = Math.min(q, p) / 5 * 2;
        // Puts the strip top at the circle's top edge. With p = 60 and radius 22 this is 30 - 22 =
        // 8, so the strip and the circle share the same 2 * radius band.
        stripTop = p / 2 - radius;
        // With p = 60 and radius 22 this is 60 - 11 = 49, measured outward from the centre.
        stripWidth = p - radius / 2;
        k.setFakeBoldText(false);
        b.setFakeBoldText(false);
        c.setFakeBoldText(false);
        int textSize = DisplayUtils.spToPx(13);
        k.setTextSize(textSize);
        b.setTextSize(textSize);
        c.setTextSize(textSize);
        calculateTextBaseline();
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        // Reads the first scheme without a size check, so callers must only pass days that have
        // one.
        if (!calendar.isCurrentMonth()) return;
        Calendar.Scheme scheme = calendar.getSchemes().get(0);
        paint.setColor(scheme.getShcemeColor());
        int cx = x + q / 2;
        int cy = y + p / 2;
        Object object = scheme.getScheme();
        switch ((String) object) {
            case "FUTURE":
                break;
            case "TODAY":
                canvas.drawCircle(cx, cy, radius, paint);
                break;
            case "SINGLE":
                canvas.drawCircle(cx, cy, radius, paint);
                break;
            case "BEGIN":
                canvas.drawCircle(cx, cy, radius, paint);
                // The strip runs from the centre to the right, so a range starting here joins the
                // next cell.
                canvas.drawRect(cx, y + stripTop, cx + stripWidth, cy + radius, paint);
                break;
            case "MIDDLE":
                // Spans both sides of the centre, so middle days link to neighbours on the left
                // and right.
                canvas.drawRect(cx - stripWidth, y + stripTop, stripWidth + cx, cy + radius, paint);
                break;
            case "STOP":
                canvas.drawCircle(cx, cy, radius, paint);
                // The strip runs from the left up to the centre, closing the range on this day.
                canvas.drawRect(cx - stripWidth, y + stripTop, cx, cy + radius, paint);
                break;
        }

    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = y + r;
        int cx = x + q / 2;// 居中
        // Today always uses k, whatever its selection or scheme state.
        if (calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, k);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, hasScheme ? b : k);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentMonth() ? b : c);
        }
    }

}
