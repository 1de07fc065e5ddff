/*
 * Shows a month calendar of writing activity and the details of one selected day. A month change
 * updates the year and month labels and asks the presenter for that month's marked days, which
 * come back through showWriteCalendar. Selecting a date asks the presenter for that day, which
 * answers through showWriteDay. The previous, next and today controls only scroll the calendar. If
 * either reply carries an error, a snackbar shows it and the views stay as they were.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.WriteDayVo;
import com.weldalin.mzcz.backup.filebackup.CalendarContract;
import com.weldalin.mzcz.backup.filebackup.WriteStatsPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 写作日历
 */
public class WriteCalendarActivity extends BaseActivity<CalendarContract.CalendarView2,
        CalendarContract.CalendarPresenterBase,
        Object>
        implements CalendarContract.CalendarView2,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnDateSelectedListener,
        View.OnClickListener {
    /**
     * The title bar's right image; it is disabled while today is the selected date.
     */
    private ImageView todayButton;
    private TextView yearText;
    private TextView monthText;
    private TextView dateText;
    private TextView dayText;
    private CalendarView calendarView;
    private TextView infoText;
    private NestedScrollView scrollView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WriteCalendarActivity.class));
    }

    @Override
    protected CalendarContract.CalendarPresenterBase initPresenter() {
        return new WriteStatsPresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // setRightImage returns the created view, which is cast to ImageView so it can be enabled
        // and disabled later.
        todayButton = (ImageView) titleBar.setRightImage(R.drawable.selector_calendar_today);
        todayButton.setOnClickListener(this);
        yearText = findViewById(R.id.year);
        monthText = findViewById(R.id.month);
        dateText = findViewById(R.id.date);
        dayText = findViewById(R.id.day);
        infoText = findViewById(R.id.info);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        calendarView = findViewById(R.id.calendar);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnDateSelectedListener(this);

        scrollView = findViewById(R.id.scroll);
        // Posted so the scroll to the top runs after layout, when the offset can take effect.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.next) {
            calendarView.scrollToNext(true);
        } else if (id == R.id.previous) {
            calendarView.scrollToPre(true);
        } else if (id == R.id.titleRight) {
            calendarView.scrollToCurrent();
        }
    }

    // region Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_calendar);
    }
    // endregion

    // region CalendarView
    @Override
    public void onMonthChange(int year, int month) {
        // Both labels come from format resources filled with the numbers the calendar reports; the
        // same year and month then select which month the presenter loads.
        yearText.setText(getString(R.string.calendar_year, year));
        monthText.setText(getString(R.string.calendar_month, month));
        // 加载当月日历
        presenter.loadCalendar(year, month);
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Midnight of the selected day in the default time zone; selecting today makes isSameDay
        // true, which disables the today button.
        DateTime dateTime = new DateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay(), 0, 0);
        dateText.setText(getString(R.string.calendar_date, calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        todayButton.setEnabled(!DateUtils2.isSameDay(DateTime.now(), dateTime));
        // 加载当日数据
        presenter.loadDay(dateTime);
    }
    // endregion

    // region CalendarView2
    @Override
    public void showWriteCalendar(List<Calendar> calendarList, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // The returned list is handed to the calendar as its marked dates.
        calendarView.setSchemeDate(calendarList);
    }

    @Override
    public void showWriteDay(WriteDayVo writeDayVo, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // Today always uses the today marker, whether or not writing happened; other days switch
        // between the written and not-written markers.
        if (writeDayVo.isToday) {
            dayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.shape_calendar_today), null, null, null);
            if (writeDayVo.isWrite) {
                dayText.setText("今日已码字");
            } else {
                dayText.setText("今日暂未码字");
            }
        } else {
            if (writeDayVo.isWrite) {
                dayText.setText("当日已码字");
                dayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.shape_calendar_write), null, null, null);
            } else {
                dayText.setText("当日未码字");
                dayText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.shape_calendar_not_write), null, null, null);
            }
        }
        // Fills the calendar_content resource with the day's words, app words and app duration, in
        // that order.
        infoText.setText(getString(R.string.calendar_content, writeDayVo.words, writeDayVo.appWords, writeDayVo.appDuration));
    }
    // endregion
}
