package common.helper.app.util;

import android.util.Log;

/** Log lines to logcat, one method per level; the one-argument forms use a common tag. */
public final class Logger {

    private static final String TAG = "mzcz";

    private static boolean enabled = true;
    private static int minLevel = Log.VERBOSE;

    private Logger() {
    }

    /**
     * @param enabled  whether anything is logged
     * @param minLevel the lowest {@link Log} priority that is written
     */
    public static void init(boolean enabled, int minLevel) {
        Logger.enabled = enabled;
        Logger.minLevel = minLevel;
    }

    public static void log(String message) {
        print(Log.VERBOSE, TAG, message);
    }

    public static void log(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    public static void debug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void info(String message) {
        print(Log.INFO, TAG, message);
    }

    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    public static void error(String message) {
        print(Log.ERROR, TAG, message);
    }

    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

    private static void print(int level, String tag, String message) {
        if (enabled && level >= minLevel) {
            Log.println(level, tag, String.valueOf(message));
        }
    }
}
