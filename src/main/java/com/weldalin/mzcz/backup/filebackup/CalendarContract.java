/*
 * Defines the calendar screen contract: the presenter loads marks for a given year and month or
 * details for one date, and the view receives a List of Calendar marks or a WriteDayVo along with
 * an error string.
 */
package com.weldalin.mzcz.backup.filebackup;

import com.haibin.calendarview.Calendar;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.WriteDayVo;

import java.util.List;

import org.joda.time.DateTime;

public interface CalendarContract {
    interface CalendarView2 extends BaseView<Object> {
        void showWriteCalendar(List<Calendar> diffResult, String err);

        void showWriteDay(WriteDayVo vo, String err);
    }

    abstract class CalendarPresenterBase extends NetworkBasePresenter<CalendarView2, Object> {
        public abstract void loadCalendar(int year, int month);
        public abstract void loadDay(DateTime date);
    }
}
