/*
 * Turns one log entry into a pipe-separated line: local time to the second, the level's short
 * name, the tag and the message. The older Flattener interface supplies no entry time, so each
 * call stamps the current time.
 */
package com.weldalin.mzcz.h.log;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志格式：时间|级别|标签|内容
 */
public class LogFormatter implements Flattener {
    /**
     * A fixed pattern and locale keep the output the same whatever the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    public CharSequence flatten(int logLevel, String tag, String logString) {
        return timestamp()
                + '|' + LogLevel.getShortLevelName(logLevel)
                + '|' + tag
                + '|' + logString;
    }

    private String timestamp() {
        return dateFormat.format(new Date());
    }
}
