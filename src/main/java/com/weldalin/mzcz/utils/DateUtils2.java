/*
 * Date and time helpers built on Joda-Time for reading the current time, truncating to a minute,
 * day or month, parsing and formatting with fixed patterns, and producing Chinese display text
 * such as weekday names, relative ages and remaining mute time. Most formatters pass through
 * formatDateTime(DateTime, String), which formats with Locale.CHINA. Millisecond and
 * java.util.Date inputs are wrapped in a DateTime first, so they are shown in the default time
 * zone. Callers must check units: timeAgo and daysAgoOrClockTime take Unix seconds, while
 * formatClockTime, formatDay, formatMillis and formatDateSmart take milliseconds.
 */
package com.weldalin.mzcz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;

/**
 * 时间计算工具类
 */
public class DateUtils2 {
    /**
     * 3600000 ms; DAY_MILLIS is 86400000, which still fits in an int.
     */
    public static final int HOUR_MILLIS = 60 * 60 * 1000;
    public static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    // 一天的分钟数
    public static final int MINUTES_PER_DAY = 24 * 60;
    /**
     * The 31L literal makes the whole product long; a month is counted as 31 days and a year as
     * 365 days.
     */
    public static final long MONTH_MILLIS = 31L * 24 * HOUR_MILLIS;
    public static final long YEAR_MILLIS = 365L * DAY_MILLIS;

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String MONTH_DAY_TIME_PATTERN = "MM-dd HH:mm";
    public static final String DOT_DATE_TIME_PATTERN = "yyyy.MM.dd HH:mm";

    /**
     * @return 毫秒
     */
    public static long nowMillis() {
        return toMillis(DateTime.now());
    }

    public static DateTime nowTruncatedToSecond() {
        // Keeps the current date, time and zone and zeroes only the millisecond field.
        return DateTime.now().withMillisOfSecond(0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 时间相关基础
    ///////////////////////////////////////////////////////////////////////////
    public static int nowUnixSeconds() {
        // Whole Unix seconds narrowed to int; toUnixSeconds does the same for a given DateTime.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static long toMillis(DateTime dateTime) {
        return dateTime.getMillis();
    }

    public static DateTime startOfToday() {
        return startOfDay(DateTime.now());
    }

    /**
     * 将时间截断到分钟
     */
    public static DateTime truncateToMinute(DateTime dateTime) {
        return dateTime.withSecondOfMinute(0).withMillisOfSecond(0);
    }

    public static DateTime parseDateTime(String text) {
        // Uses the same pattern as DATE_TIME_PATTERN; DateTime.parse throws
        // IllegalArgumentException when the text does not match.
        return DateTime.parse(text, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static DateTime startOfMonth(DateTime dateTime) {
        // Truncates to midnight first and then moves to day 1, so the result is the first
        // millisecond of that month.
        return startOfDay(dateTime).withDayOfMonth(1);
    }

    public static String weekdayName(DateTime dateTime) {
        // Joda numbers days from Monday = 1 to Sunday = 7; any other value falls to 未知.
        switch (dateTime.getDayOfWeek()) {
            case DateTimeConstants.MONDAY:
                return "周一";
            case DateTimeConstants.TUESDAY:
                return "周二";
            case DateTimeConstants.WEDNESDAY:
                return "周三";
            case DateTimeConstants.THURSDAY:
                return "周四";
            case DateTimeConstants.FRIDAY:
                return "周五";
            case DateTimeConstants.SATURDAY:
                return "周六";
            case DateTimeConstants.SUNDAY:
                return "周日";
            default:
                return "未知";
        }
    }

    public static String currentDateTimeString() {
        return formatDate(new Date());
    }

    public static int toUnixSeconds(DateTime dateTime) {
        return (int) (toMillis(dateTime) / 1000);
    }

    /**
     * 根据pattern格式化，乱时区不负责
     */
    public static String formatDateTime(DateTime dateTime) {
        return formatDateTime(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMonthDayTime(DateTime dateTime) {
        return formatDateTime(dateTime, MONTH_DAY_TIME_PATTERN);
    }

    /**
     * @param timeMillis 毫秒
     */
    public static String formatClockTime(Long timeMillis) {
        // The Long is unboxed into formatMillis(long, String), so a null argument throws
        // NullPointerException; formatDay behaves the same way.
        return formatMillis(timeMillis, TIME_PATTERN);
    }

    /**
     * @param timeMillis 毫秒
     */
    public static String formatDay(Long timeMillis) {
        return formatMillis(timeMillis, DATE_PATTERN);
    }

    public static DateTime startOfDay(DateTime dateTime) {
        // Joda DateTime is immutable, so each with* returns a new instance and the argument is
        // left unchanged.
        return dateTime
                .withHourOfDay(0)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0);
    }

    public static String formatMillis(long timeMillis) {
        return formatDateTime(new DateTime(timeMillis));
    }

    public static String formatMillis(long timeMillis, String pattern) {
        return new DateTime(timeMillis).toString(pattern, Locale.CHINA);
    }

    public static boolean isSameDay(DateTime d1, DateTime d2) {
        // Compares year and day-of-year, each read in its own DateTime's zone, and ignores the
        // time of day.
        return d1.getYear() == d2.getYear() && d1.getDayOfYear() == d2.getDayOfYear();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 格式化
    ///////////////////////////////////////////////////////////////////////////

    // 毫秒转为一天之内的 时:分:秒
    public static String formatDayDuration(long millis) {
        // Whole days are dropped first, so 90000000 ms (25 h) formats as "01:00:00".
        long dayMillis = millis % DAY_MILLIS;
        long hourMillis = HOUR_MILLIS;
        long h = dayMillis / hourMillis;
        long rest = dayMillis % hourMillis;
        long minuteMillis = 60000;
        long m = rest / minuteMillis;
        long s = rest % minuteMillis / 1000;
        String hours = String.valueOf(h);
        // Each field is padded to two digits; this is what gives "01" rather than "1".
        hours = h < 10 ? "0" + hours : hours;
        String minutes = String.valueOf(m);
        minutes = m < 10 ? "0" + minutes : minutes;
        String seconds = String.valueOf(s);
        seconds = s < 10 ? "0" + seconds : seconds;
        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * 根据pattern格式化，乱时区不负责
     */
    public static String formatDateTime(DateTime dateTime, String pattern) {
        // Formats in the DateTime's own zone with Locale.CHINA, so month and weekday names in the
        // pattern come out in Chinese.
        return dateTime.toString(pattern, Locale.CHINA);
    }

    public static String formatDate(Date date, String pattern) {
        return formatDateTime(new DateTime(date), pattern);
    }

    public static String formatDate(Date date) {
        return formatDateTime(new DateTime(date));
    }

    /**
     * 将分钟数转为禁言剩余时长文案
     *
     * @param duration 时长：分钟
     */
    public static String formatMuteRemaining(Integer duration) {
        // null or a non-positive duration returns null. Otherwise the minutes split into days,
        // hours and minutes, and zero parts are left out: 1500 minutes is 1 day, 60 minutes left,
        // i.e. 1 hour and 0 minutes, giving "禁言中，剩余1天1时".
        if(duration != null && duration > 0) {
            int day = duration / MINUTES_PER_DAY;
            int hour = (duration % MINUTES_PER_DAY) / 60;
            int min = duration % MINUTES_PER_DAY % 60;
            String chat;
            if (day > 0) {
                if (hour > 0) {
                    if (min > 0) {
                        chat = StringUtils2.formatChinese("禁言中，剩余%d天%d时%d分钟", day, hour, min);
                    } else {
                        chat = StringUtils2.formatChinese("禁言中，剩余%d天%d时", day, hour);
                    }
                } else {
                    chat = StringUtils2.formatChineseInt("禁言中，剩余%d天", day);
                }
            } else if (hour > 0) {
                if (min > 0) {
                    chat = StringUtils2.formatChinese("禁言中，剩余%d时%d分钟", hour, min);
                } else {
                    chat = StringUtils2.formatChineseInt("禁言中，剩余%d时", hour);
                }
            } else {
                chat = StringUtils2.formatChineseInt("禁言中，剩余%d分钟", min);
            }
            return chat;
        } else {
            return null;
        }
    }

    /**
     * 刚刚，x分钟前，x小时前，x天前
     */
    public static String timeAgo(long inSecond) {
        // inSecond is in Unix seconds. The comparisons are strict, so exactly 60 seconds is still
        // 刚刚, 7200 gives "2小时前", and a future time (negative spend) also gives 刚刚.
        long now = System.currentTimeMillis() / 1000;
        long spend = now - inSecond;

        String time = "刚刚";
        if (spend > 86400) {
            time = spend / 86400 + "天前";
        } else if (spend > 3600) {
            time = spend / 3600 + "小时前";
        } else if (spend > 60) {
            time = spend / 60 + "分钟前";
        }
        return time;
    }

    public static String daysAgoOrClockTime(long inSecond) {
        long now = System.currentTimeMillis() / 1000;
        long spend = now - inSecond;

        String time;
        // Anything older than a day is shown as whole days (90000 s gives "1天前"); otherwise the
        // seconds are scaled to millis and shown as HH:mm.
        if (spend > 86400) {
            time = spend / 86400 + "天前";
        } else {
            time = formatClockTime(inSecond * 1000);
        }
        return time;
    }

    /**
     * @param timeMillis 毫秒
     */
    public static String formatDateSmart(long timeMillis) {
        DateTime date = new DateTime(timeMillis);
        String pattern;
        // Compares against the current year in the default zone, so a date from last year keeps
        // its year in the output.
        if (date.getYear() != DateTime.now().getYear()) { // 不同年，显示 “2008年2月13日”
            pattern = "yyyy年" + "M月d日";
        } else { // 否则，显示 “2月13日”
            pattern = "M月d日";
        }
        return formatDateTime(date, pattern);
    }

    public static long parseMillis(String d) {
        try {
            // A new SimpleDateFormat is built per call. Any exception from parsing, including
            // unmatched or null text, prints the stack trace and returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
            Date date = sdf.parse(d);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
