/*
 * Formats a count of seconds as colon-separated clock text. formatDuration and
 * formatDurationPadded both call formatDurationWithSeparator, which puts a day count and the given
 * separator in front only when at least one full day is present, and pads to two digits only when
 * fill2D is true. formatHms and formatMs always pad.
 */
package com.weldalin.mzcz.utils;

/**
 * 时长工具类
 */
public class DurationUtils {
    public static String formatDuration(int seconds) {
        return formatDurationPadded(seconds, false);
    }

    /**
     * 小时：分钟：秒
     */
    public static String formatHms(int seconds) {
        String duration = "";
        // Hours are not wrapped at 24, so 90061 seconds gives "25:01:01".
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        long second = (seconds % 60) % 60;
        if (hour < 10) duration += "0";
        duration += hour + ":";
        if (minute < 10) duration += "0";
        duration += minute + ":";
        if (second < 10) duration += "0";
        duration += second;
        return duration;
    }

    public static String formatMs(int seconds) {
        String duration = "";
        // Minutes are not wrapped at 60, so 3725 seconds gives "62:05".
        long minute = seconds / 60;
        long second = (seconds % 60) % 60;
        if (minute < 10) duration += "0";
        duration += minute + ":";
        if (second < 10) duration += "0";
        duration += second;
        return duration;
    }

    public static String formatDurationPadded(int seconds, boolean fill2D) {
        return formatDurationWithSeparator(seconds, ":", fill2D);
    }

    public static String formatDurationWithSeparator(int seconds, String separator) {
        return formatDurationWithSeparator(seconds, separator, false);
    }

    public static String formatDurationWithSeparator(int seconds, String separator, boolean fill2D) {
        String duration = "";
        // The separator is used only after the day count; hours and minutes are always joined with
        // ":". For 90061 the result is "1:1:1:1", or "1:01:01:01" with fill2D.
        long day = seconds / 86400;
        long hour = (seconds % 86400) / 3600;
        long minute = (seconds % 3600) / 60;
        long second = (seconds % 60) % 60;
        if (day > 0) duration += day + separator;
        if (fill2D && hour < 10) duration += "0";
        duration += hour + ":";
        if (fill2D && minute < 10) duration += "0";
        duration += minute + ":";
        if (fill2D && second < 10) duration += "0";
        duration += second;
        return duration;
    }
}
