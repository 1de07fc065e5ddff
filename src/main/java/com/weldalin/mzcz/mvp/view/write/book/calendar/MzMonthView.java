package com.weldalin.mzcz.mvp.view.write.book.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.weldalin.mzcz.utils.DisplayUtils;

/*
  <pre>
    Desc:     月视图
  </pre>
 */
public class MzMonthView extends MonthView {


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
     * Derived from the metrics of mCurMonthTextPaint, so it must run after its text size is set, which is why it is
     * called last in onPreviewHook(). Font size changes elsewhere need a new call.
     */
    private void calculateTextBaseline() {
        Paint.FontMetrics fontMetrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Days outside the shown month get no background or circle at all.
        if (!calendar.isCurrentMonth()) return false;  //无内容区域
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // onDrawScheme() paints the scheme shape first. The circle drawn below then sits on
        // top of that shape in the colour chosen here.
        if (hasScheme) {
            onDrawScheme(canvas, calendar, x, y);
            // Only the first scheme is read, so a day with a scheme must have a non-empty list.
            // The value must be a non-null String, or the cast or switch throws.
            Object scheme = calendar.getSchemes().get(0).getScheme();
            switch ((String) scheme) {
                case "FUTURE":
                // Colour is left as the scheme colour set by onDrawScheme.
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
    protected void onPreviewHook() {
        // Integer division happens before the multiply. For example, min 57 gives 57 / 5 = 11,
        // then 22.
        radius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // Puts the strip top at the circle's top edge. With mItemHeight = 60 and radius 22 this is 30 - 22 =
        // 8, so the strip and the circle share the same 2 * radius band.
        stripTop = mItemHeight / 2 - radius;
        // With mItemHeight = 60 and radius 22 this is 60 - 11 = 49, measured outward from the centre.
        stripWidth = mItemHeight - radius / 2;
        mSelectTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        int textSize = DisplayUtils.spToPx(13);
        mSelectTextPaint.setTextSize(textSize);
        mCurMonthTextPaint.setTextSize(textSize);
        mOtherMonthTextPaint.setTextSize(textSize);
        calculateTextBaseline();
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Reads the first scheme without a size check, so callers must only pass days that have
        // one.
        if (!calendar.isCurrentMonth()) return;
        Calendar.Scheme scheme = calendar.getSchemes().get(0);
        paint.setColor(scheme.getShcemeColor());
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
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
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baselineY = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;// 居中
        // Today always uses mSelectTextPaint, whatever its selection or scheme state.
        if (calendar.isCurrentDay()) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, hasScheme ? mCurMonthTextPaint : mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

}
