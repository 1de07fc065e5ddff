/*
 * Declares the reminder settings pair: the presenter schedules or clears the calendar reminder and
 * answers through save.
 */
package com.weldalin.mzcz.presenter.settings;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

import java.util.List;

public interface SettingsContract {

    interface ReminderView extends BaseView<Object> {

        /**
         * A null reason means success; on failure time is the value the caller passed.
         */
        void save(boolean success, boolean on, long time, String reason);
    }

    abstract class BaseReminderPresenter extends NetworkBasePresenter<ReminderView, Object> {

        public abstract void scheduleReminder(boolean success, boolean on, long time, List<String> byDay);
    }
}
