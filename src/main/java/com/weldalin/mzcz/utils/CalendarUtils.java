/*
 * Writes reminders into the device calendar through the CalendarContract provider. addEvent takes
 * the first calendar the query returns, inserts the event, then inserts an alert reminder keyed by
 * the new event's id. deleteEvents removes events by exact title. Both return a SecurityException
 * as NO_PERMISSION and any other exception as FAILED, so callers branch on the Status instead of
 * catching.
 */
package com.weldalin.mzcz.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Reminders as events in the device calendar.
 */
public class CalendarUtils {

    /**
     * Result of a calendar call: SUCCESS, no calendar found, the calendar permission missing, or
     * any other failure.
     */
    public enum Status {
        SUCCESS, NO_CALENDAR, NO_PERMISSION, FAILED
    }

    /**
     * Adds an event with an alarm reminderMinutes before it; rRule (RFC 5545, e.g.
     * "FREQ=WEEKLY;BYDAY=MO,WE") repeats it, null for once.
     */
    public static Status addEvent(Context context, String title, String description, String location,
                                  long startMillis, long endMillis, int reminderMinutes, String rRule) {
        ContentResolver resolver = context.getContentResolver();
        try {
            long calendarId = -1;
            // Takes the first row of an unfiltered calendars query, whatever its account or
            // visibility; no rows or a null cursor leaves calendarId at -1.
            try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) calendarId = cursor.getLong(0);
            }
            if (calendarId < 0) return Status.NO_CALENDAR;
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // The provider requires a time zone on every event, so the device default is stored.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // A one-off event takes DTEND; a repeating event takes RRULE with a DURATION instead,
            // as the calendar provider requires for recurring events.
            if (rRule == null) {
                event.put(CalendarContract.Events.DTEND, endMillis);
            } else {
                event.put(CalendarContract.Events.RRULE, rRule);
                // Duration in whole seconds, at least 1: start 9:00 and end 10:00 give "P3600S",
                // and an end at or before the start gives "P1S".
                event.put(CalendarContract.Events.DURATION, "P" + Math.max(1, (endMillis - startMillis) / 1000) + "S");
            }
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) return Status.FAILED;
            ContentValues reminder = new ContentValues();
            // The last path segment of the returned Uri is the new event's row id; if it does not
            // parse, the generic catch returns FAILED.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // If this insert fails, the event inserted above stays in the calendar without its
            // reminder.
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null ? Status.FAILED : Status.SUCCESS;
        } catch (SecurityException e) {
            return Status.NO_PERMISSION;
        } catch (Exception e) {
            return Status.FAILED;
        }
    }

    /** Removes every event with this title. */
    public static Status deleteEvents(Context context, String title) {
        try {
            // Title must match exactly; when nothing matches, the call still returns SUCCESS.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE + "=?", new String[]{title});
            return Status.SUCCESS;
        } catch (SecurityException e) {
            return Status.NO_PERMISSION;
        } catch (Exception e) {
            return Status.FAILED;
        }
    }
}
