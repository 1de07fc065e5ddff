/*
 * Converts between epoch milliseconds, Date, joda DateTime and display strings. It covers
 * fixed-pattern formatting and parsing with a new SimpleDateFormat on each call, mm:ss or hh:mm:ss
 * durations, single calendar fields, and relative "ago" labels. The relative labels chain the
 * private unit converters, which truncate by integer division, and then pick a suffix constant by
 * threshold. Several methods turn parse failures, null dates or non-positive times into 0 or an
 * empty string instead of throwing.
 */
package com.weldalin.mzcz.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateTimeUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * These are the millisecond sizes of each unit; formatRelative and formatRecent compare
     * elapsed time against multiples of them.
     */
    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    private static final String SECOND_AGO = "秒前";
    private static final String MINUTE_AGO = "分钟前";
    private static final String HOUR_AGO = "小时前";
    private static final String DAY_AGO = "天前";
    private static final String MONTH_AGO = "月前";
    private static final String YEAR_AGO = "年前";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Date currentDate() {
        return new Date(currentTimeMillis());
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Each converter builds on the next smaller one, so every step truncates. For example,
     * 5,399,999 ms gives 5,399 s, then 89 min, then 1 h.
     */
    private static long toDays(long millis) {
        return toHours(millis) / 24;
    }

    private static long toHours(long millis) {
        return toMinutes(millis) / 60;
    }

    public static long toMinutes(long millis) {
        return toSeconds(millis) / 60;
    }

    private static long toSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * Months and years are fixed 30-day and 365-day spans, not calendar months or years.
     */
    private static long toMonths(long millis) {
        return toDays(millis) / 30;
    }

    private static long toYears(long millis) {
        return toDays(millis) / 365;
    }

    public static DateTime toDateTime(long d) {
        return new DateTime(d);
    }

    public static String formatDateTime(long d) {
        return formatTime(new Date(d), DATE_TIME_FORMAT);
    }

    /**
     * 时间转换成时间戳
     *
     * @param s         时间
     * @param simpleDateFormat 格式
     */
    public static long parseTime(String s, String simpleDateFormat) {
        // A new formatter per call means no SimpleDateFormat instance is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat, Locale.CHINESE);
        long time = 0;
        try {
            time = sdf.parse(s).getTime();
            // Results before the epoch are clamped to 0, so 0 means both "did not parse" and "at
            // or before the epoch".
            time = time < 0 ? 0 : time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }



    public static String formatRelativeTime(long time) {
        // Only exactly 0 counts as unset here; negative times are still formatted, unlike in
        // formatRecentTime.
        if (time == 0) {
            return "";
        }

        return formatRelative(new DateTime(time).toDate());
    }

    public static String formatRecentTime(long time) {
        if (time <= 0) {
            return "";
        }

        return formatRecent(new DateTime(time).toDate());
    }

    public static String formatDuration(long seconds) {
        // The value is read as milliseconds and cut to whole seconds. For example, 90,000 becomes
        // 90, which formats as "01:30".
        return formatDuration((int) seconds/1000);
    }

    public static String formatDuration(int seconds) {
        // Zero and negative durations show as 00:00.
        if (seconds <= 0){
            return "00:00";
        }
        int mm = seconds / 60;
        String str = null;
        // Under an hour the result is mm:ss, e.g. 125 gives "02:05".
        if (mm < 60){
            seconds = seconds % 60;
            str = padTwoDigits(mm)+":"+padTwoDigits(seconds);
        }else{
            // From an hour up the result is hh:mm:ss. For example, 3,725 gives hh 1, mm 2 and ss
            // 3,725 - 3,600 - 120 = 5, so "01:02:05"; above 99 hours the text is capped.
            int hh = mm / 60;
            if (hh > 99){
                return "99:59:59";
            }
            mm = mm % 60;
            int ss = seconds - hh*3600 - mm*60;
            str = padTwoDigits(hh)+":"+padTwoDigits(mm)+":"+padTwoDigits(ss);
        }
        return str;
    }

    /**
     * 左取整
     */
    public static int hoursOf(long seconds) {
        // Together with minutesOf and secondsOf this splits a second count into clock parts, e.g.
        // 3,725 gives 1, 2 and 5; hours are not wrapped at 24.
        return (int) (seconds / 3600);
    }

    /**
     * 左取整
     */
    public static int minutesOf(long seconds) {
        return (int) (seconds % 3600 / 60);
    }

    public static int secondsOf(long seconds) {
        return (int) (seconds % 3600 % 60);
    }

    public static String formatDayOfMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // The argument goes to setTimeInMillis, so it is read as epoch milliseconds in the default
        // time zone.
        calendar.setTimeInMillis(seconds);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Days 1 to 9 get a leading zero, e.g. "07".
        return day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
    }

    public static String formatMonth(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);
        // Calendar.MONTH counts from 0, hence the +1; the result is not zero-padded, e.g. "3".
        int month = calendar.get(Calendar.MONTH);
        month += 1;
        return String.valueOf(month);
    }

    public static String formatYear(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);
        int year = calendar.get(Calendar.YEAR);
        // The year is also printed to standard output on every call.
        System.out.println("年份: " + year);
        return String.valueOf(year);
    }

    public static float hoursFromSeconds(float seconds) {
        return seconds / 3600;
    }

    public static float minutesFromSeconds(float seconds) {
        return seconds / 60;
    }

    public static String formatRelative(String date) {
        // Null or empty text gives an empty string before any parsing is tried.
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        return formatRelative(DateUtils2.parseDateTime(date).toDate());
    }

    public static String formatRelative(Date date) {
        if (date == null) {
            return "";
        }

        // Taking the absolute difference means a future date is labelled the same way as an
        // equally distant past one.
        long d = Math.abs(System.currentTimeMillis() - date.getTime());
        // Minutes are used only below 45 minutes. Between 45 and 59 minutes toHours yields 0,
        // which is clamped to 1, so 50 minutes shows as 1 hour.
        if (d < MINUTE_MILLIS) {
            d = toSeconds(d);
            // Every branch turns a 0 count into 1 so a label never reads 0; for example, 400 ms
            // shows as 1 second.
            return (d <= 0 ? 1 : d) + SECOND_AGO;
        } else if (d < HOUR_MILLIS * 0.75) {
            d = toMinutes(d);
            return (d <= 0 ? 1 : d) + MINUTE_AGO;
        } else if (d < DAY_MILLIS) {
            d = toHours(d);
            return (d <= 0 ? 1 : d) + HOUR_AGO;
        } else if (d < DAY_MILLIS * 30) {
            d = toDays(d);
            return (d <= 0 ? 1 : d) + DAY_AGO;
        } else if (d < DAY_MILLIS * 336) {
            // From 30 up to 336 days the count is in 30-day months, e.g. 300 days gives 10.
            d = toMonths(d);
            return (d <= 0 ? 1 : d) + MONTH_AGO;
        }

        // Past 336 days the count is in 365-day years, so 340 days truncates to 0 and is shown as
        // 1.
        d = toYears(d);
        return (d <= 0 ? 1 : d) + YEAR_AGO;
    }

    public static String formatRecent(Date date) {
        if (date == null) {
            return "";
        }

        // There is no absolute value here, so any future date gives a negative difference and
        // falls under the first check.
        long d = System.currentTimeMillis() - date.getTime();

        // Anything under ten minutes, including future times, gets the fixed just-now text instead
        // of a count.
        if (d < MINUTE_MILLIS * 10) {
            return "刚刚";
        }

        if (d < HOUR_MILLIS) {
            d = toMinutes(d);
            return (d <= 0 ? 1 : d) + MINUTE_AGO;
        } else if (d < DAY_MILLIS) {
            d = toHours(d);
            return (d <= 0 ? 1 : d) + HOUR_AGO;
        } else {
            // A day or more shows the date in yyyy.MM.dd form instead of a relative label.
            return formatTime(date, "yyyy.MM.dd");
        }
    }

    public static String formatTime(Date date) {
        return formatTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将毫秒格式化时间转换为时间字符串
     *
     * @param d      毫秒值
     * @param format 时间格式
     */
    public static String formatTime(long d, String format) {
        return formatTime(new Date(d), format);
    }

    public static String formatTime(Date date, String format) {
        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }

        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        return df.format(date);
    }

    public static String padTwoDigits(int value) {
        // Only 0 to 9 are padded; negative and larger numbers pass through unchanged, e.g. 7 gives
        // "07", -3 gives "-3" and 123 gives "123".
        if (value >= 0 && value < 10) {
            final StringBuilder sb = new StringBuilder(2);
            sb.append('0').append(Integer.toString(value));
            return sb.toString();
        } else {
            return String.valueOf(value);
        }
    }

    public static long parseDateTime(String date) {
        // Like parseTime, this returns 0 for text that does not match the pattern.
        return parseTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatLocaleDateTime(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        // DateFormat.format(Object) accepts the boxed long as a millisecond value.
        return formatter.format(millis);
    }

    public static String formatMillisString(String millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Long.valueOf throws NumberFormatException on non-numeric text, and nothing here catches
        // it.
        long t = Long.valueOf(millis);
        String date = formatter.format(new Date(t));
        return date;
    }
    public static String formatHourMinute(long d) {
        // HH is the 24-hour field, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date date = new Date(d);
        return sdf.format(date);
    }
}
