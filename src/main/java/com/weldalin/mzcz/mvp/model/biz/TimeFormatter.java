/*
 * Formats a millisecond timestamp with a pattern picked by its age relative to now, delegating
 * formatting to DateUtils2.
 */
package com.weldalin.mzcz.mvp.model.biz;

import com.weldalin.mzcz.utils.DateUtils2;

/**
 * 时间格式化
 */
public class TimeFormatter {
    
    /**
     * 格式化时间
     * @param update 时间戳(ms)
     * @return 展示字符串
     */
    public static String formatTime(long update) {
        long delta = System.currentTimeMillis() - update;
        String format;
        // Future times get the full pattern; a time 2 hours old is within 86400000 ms and shows
        // HH:mm, while one 400 days old exceeds 31536000000 ms (365 days) and includes the year.
        if (delta < 0) {
            // 时间在当前时间之后
            format = "yyyy.MM.dd HH:mm";
        }
        else if (delta <= 86400000) {
            // 1天内
            format = "HH:mm";
        }
        else if (delta <= 31536000000L) {
            // 1年内
            format = "MM月dd日 HH:mm";
        }
        else {
            format = "yyyy年MM月dd日 HH:mm";
        }
        return DateUtils2.formatMillis(update, format);
    }
}
