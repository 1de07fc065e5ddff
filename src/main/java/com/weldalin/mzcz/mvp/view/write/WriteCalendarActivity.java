/*
 * Shows a month calendar with marked days plus a detail panel for the selected day. A month change
 * updates the year and month labels and asks the presenter for that month's marks. A date
 * selection updates the date label, toggles the title-bar today icon and asks for that day's data.
 * Results arrive through showWriteCalendar and showWriteDay, which toast the error and change
 * nothing when it is non-null. The header buttons and the today icon drive the calendar view
 * through onClick.
 */
package com.weldalin.mzcz.mvp.view.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.haibin.calendarview.CalendarView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DateUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.WriteDayVo;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;

/**
 * 日历统计.
 */
public class WriteCalendarActivity extends BaseActivity
        implements View.OnClickListener, CalendarView.OnMonthChangeListener, CalendarView.OnDateSelectedListener,
                   WriteCalendarContract.View {
    
    private ImageView todayButton;
    private TextView tvYear;
    private TextView tvMonth;
    private CalendarView calendarView;
    private NestedScrollView scrollView;
    private TextView tvDate;
    private TextView tvDay;
    private TextView tvInfo;
    
    @Override protected FDPresenter initPresenter () {
        // Delegates to newPresenter so subclasses can swap the presenter; both casts of presenter
        // below expect a WriteCalendarContract.Presenter, which newPresenter's return type
        // guarantees.
        return newPresenter();
    }
    
    public static void start (Context context) {
        context.startActivity(new Intent(context, WriteCalendarActivity.class));
    }
    
    @Override protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_calendar);
    }
    
    @Override protected void initViews() {
        // The icon is kept in a field because onDateSelected enables it only while the selected
        // date is not today.
        todayButton = ((TitleBar) findViewById(R.id.titleBar)).addRightIcon(R.drawable.selector_calendar_today);
        todayButton.setOnClickListener(this);
        
        tvYear = findViewById(R.id.year);
        tvMonth = findViewById(R.id.month);
        tvDate = findViewById(R.id.date);
        tvDay = findViewById(R.id.day);
        tvInfo = findViewById(R.id.info);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        
        calendarView = findViewById(R.id.calendar);
        // Both listeners are this activity, so paging a month reloads its marks and every date
        // selection reloads the day panel.
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnDateSelectedListener(this);
        
        // scroll 到顶部
        scrollView = findViewById(R.id.scroll);
        // Posting defers the scroll until after the pending layout pass, so the view starts at the
        // top once its content has been measured.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }
    
    protected WriteCalendarContract.Presenter newPresenter() {
        return new WriteCalendarPresenter();
    }
    
    @Override public void showWriteCalendar (List<com.haibin.calendarview.c_2> schemes, String err) {
        if (err != null) {
            ToastUtils.show(this, err);
            return;
        }
        // Reached only when err is null; on an error the marks already shown are left as they are.
        calendarView.setSchemeDate(schemes);
    }
    
    @Override public void showWriteDay (WriteDayVo vo, String err) {
        if (err != null) {
            ToastUtils.show(this, err);
            return;
        }
        // When err is null, vo must be non-null. Today always gets the today icon and only its
        // text depends on isWrite, while other days take both text and icon from isWrite.
        if (vo.isToday) {
            tvDay.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this, R.drawable.shape_calendar_today), null, null, null);
            if (vo.isWrite) {
                tvDay.setText("今日已码字");
            } else {
                tvDay.setText("今日暂未码字");
            }
        } else {
            if (vo.isWrite) {
                tvDay.setText("当日已码字");
                tvDay.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.shape_calendar_write), null, null, null);
            } else {
                tvDay.setText("当日未码字");
                tvDay.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.shape_calendar_not_write), null, null, null);
            }
        }
        // Words and duration are filled in for every successful result, whether or not the day is
        // today.
        tvInfo.setText(getString(R.string.calendar_content, vo.words, vo.duration));
    }
    
    @Override protected String getPageTitle() {
        return "日历";
    }
    
    /**
     * 月份改变时.
     */
    @Override public void onMonthChange (int year, int month) {
        // Labels are set before the query, so they show the new month even if loading reports an
        // error.
        tvYear.setText(getString(R.string.calendar_year, year));
        tvMonth.setText(getString(R.string.calendar_month, month));
        // 查询数据
        ((WriteCalendarContract.Presenter) presenter).loadWriteCalendar(year, month);
    }
    
    /**
     * 选择日期时.
     */
    @Override public void onDateSelected (com.haibin.calendarview.c_2 calendar, boolean isClick) {
        // The same three calendar values feed the label, the today check and the query, so the
        // shown date and the loaded day always match.
        org.c.a.c_2 date = new org.c.a.c_2(calendar.a(), calendar.b(), calendar.c(), 0, 0);
        tvDate.setText(getString(R.string.calendar_date,
                calendar.a(), calendar.b(), calendar.c()));
        // 不是当天可以返回今天
        todayButton.setEnabled(!DateUtils.isSameDay(org.c.a.c_2.a(), date));
        // 请求查询数据
        ((WriteCalendarContract.Presenter) presenter).loadWriteDay(date);
    }
    
    @Override public void onClick (View v) {
        // The today icon and the previous and next buttons share this handler; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.titleRight: // 回到今天
                calendarView.c();
                break;
            case R.id.previous: // 上月
                calendarView.c(true);
                break;
            case R.id.next: // 下月
                calendarView.b(true);
                break;
        }
    }
}
