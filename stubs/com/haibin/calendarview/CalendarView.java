/* Stand-in for CalendarView (com.haibin.calendarview), which is not served: a plain own version (one month grid at a
 * time, drawn by the MonthView subclass named by the month_view attribute, with scheme marks and day selection). */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One month at a time; scrolling moves a month, a tap selects a day, and scheme days carry their marks. */
public class CalendarView extends FrameLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    /**
     * There is no swipe between months here. The shown month changes only through scrollToNext,
     * scrollToPre and scrollToCurrent. The library pages months with a swipe.
     */
    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnMonthChangeListener monthChangeListener;
    private OnDateSelectedListener dateSelectedListener;
    private int year;
    private int month;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthViewClass = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.weldalin.mzcz.R.styleable.stub_CalendarView);
            monthViewClass = a.getString(com.weldalin.mzcz.R.styleable.stub_CalendarView_month_view);
            a.recycle();
        }
        MonthView view;
        try {
            view = monthViewClass == null ? new PlainMonthView(context)
                    : (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("month_view " + monthViewClass, e);
        }
        monthView = view;
        monthView.owner = this;
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, now.get(java.util.Calendar.DAY_OF_MONTH));
        build();
    }

    /** The listener hears the shown month at once (posted, after its screen is set up). */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        if (listener != null) post(() -> listener.onMonthChange(year, month));
    }

    /** The listener hears the selected day (today at first) at once, posted like the month. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
        if (listener != null) post(() -> listener.onDateSelected(selected, false));
    }

    public void setSchemeDate(List<Calendar> list) {
        schemes.clear();
        if (list != null) for (Calendar c : list) schemes.put(c.toString(), c);
        build();
    }

    public void setSchemeDate(Map<String, Calendar> map) {
        setSchemeDate(map == null ? null : new ArrayList<>(map.values()));
    }

    /**
     * The smoothScroll flag is ignored and the month switches at once. The library animates the
     * change when it is true. Both directions also move without limit here, while the library
     * stops at its min_year and max_year range.
     */
    public void scrollToNext(boolean smoothScroll) {
        moveMonth(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        moveMonth(-1);
    }

    public void scrollToCurrent() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean changed = year != now.get(java.util.Calendar.YEAR) || month != now.get(java.util.Calendar.MONTH) + 1;
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        build();
        if (changed && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        select(day(year, month, now.get(java.util.Calendar.DAY_OF_MONTH)), false);
    }

    private void moveMonth(int delta) {
        int m = year * 12 + (month - 1) + delta;
        year = m / 12;
        month = m % 12 + 1;
        build();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        // Moving a month here always selects its first day and reports it with isClick false.
        select(day(year, month, 1), false);
    }

    void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        build();
        if (dateSelectedListener != null) dateSelectedListener.onDateSelected(calendar, isClick);
    }

    private Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.setCurrentMonth(y == year && m == month);
        c.setCurrentDay(y == now.get(java.util.Calendar.YEAR) && m == now.get(java.util.Calendar.MONTH) + 1
                && d == now.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar marked = schemes.get(c.toString());
        if (marked != null) c.setSchemes(marked.getSchemes());
        return c;
    }

    /** The weeks covering the shown month. */
    private void build() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        // Weeks always start on Sunday here. The library can start them on Monday or Saturday
        // through its week-start attribute.
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Only as many rows as the month spans are built here, four to six. For example, a 31-day
        // month starting on a Saturday has lead 6, so 37 days give 6 rows of 7.
        int cells = (int) Math.ceil((lead + days) / 7.0) * 7;
        List<Calendar> items = new ArrayList<>(cells);
        java.util.Calendar cursor = (java.util.Calendar) first.clone();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < cells; i++) {
            items.add(day(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                    cursor.get(java.util.Calendar.DAY_OF_MONTH)));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.items = items;
        monthView.selected = selected;
        monthView.requestLayout();
        monthView.invalidate();
    }

    /** The month view used when the layout names none: a dot for marks and selection, and the day. */
    static class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 3f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - mItemHeight / 8f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
