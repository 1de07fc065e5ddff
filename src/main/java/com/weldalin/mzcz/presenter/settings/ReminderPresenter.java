/*
 * Replaces the writing reminder in the device calendar: events with the reminder title are removed
 * and, when on, a new one-hour event, weekly on chosen days if any, is added. The outcome goes to
 * ReminderView.save, echoing the success and on flags.
 */
package com.weldalin.mzcz.presenter.settings;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.CalendarUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ReminderPresenter extends SettingsContract.BaseReminderPresenter {

    @Override
    public void scheduleReminder(boolean success, boolean on, long time, List<String> byDay) {
        new BackgroundTask<Long>() {

            @Override
            public Long task() throws Exception {
                // Deleting first means turning it off leaves no reminder and turning it on does
                // not add a second one; when on is false, this delete status is the one checked
                // below.
                CalendarUtils.Status status = CalendarUtils.deleteEvents(getContext(), "码字时间到了 - 墨者");
                long startAt = 0L;
                if (on) {
                    DateTime now = DateTime.now();
                    DateTime at = new DateTime(time);
                    // today at the chosen hour and minute, moved to tomorrow if already passed
                    DateTime start = now
                            .withHourOfDay(at.getHourOfDay())
                            .withMinuteOfHour(at.getMinuteOfHour());
                    // Example: picked 08:30 on Monday at 09:00 moves start to Tuesday 08:30.
                    if (start.isBefore(now) || start.isEqual(now)) {
                        start = start.plusDays(1);
                    }
                    // the first one on a picked day: DTSTART is the rule's first occurrence (RFC 5545)
                    while (!byDay.isEmpty() && !byDay.contains(start.dayOfWeek().getAsShortText(Locale.ENGLISH).substring(0, 2).toLowerCase(Locale.ENGLISH))) {
                        start = start.plusDays(1);
                    }

                    String rRule = null;
                    if (!byDay.isEmpty()) {
                        rRule = "FREQ=WEEKLY;WKST=MO;BYDAY=" + CollectionUtils.joinStrings(",", byDay);
                    }

                    startAt = start.getMillis();
                    // 60 * 60 * 1000 = 3,600,000 ms, one hour.
                    long endAt = startAt + 60 * 60 * 1000;
                    status = CalendarUtils.addEvent(getContext(), "码字时间到了 - 墨者",
                                                             "赶快打开墨者，开始码字吧！",
                                                             null, startAt, endAt, 0, rRule);
                }
                // A non-SUCCESS status makes the task fail.
                if (status != CalendarUtils.Status.SUCCESS) {
                    throw ((BackgroundTask) null).error("");
                }
                // Stays 0 when the reminder is off.
                return startAt;
            }
        }.runCalc(new BackgroundTask.TaskCallback<Long>() {
            @Override
            public void success(Long result) {
                if (isViewAttached()) {
                    // Reports the computed first start; fail passes back the picked time instead.
                    view.save(success, on, result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.save(success, on, time, e.getMessage());
                }
            }
        });
    }
}
