package core.util.context;

import android.content.Context;

/**
 * Keeps the application context for code that has no view or activity at hand.
 */
public final class ContextHolder {

    private static Context appContext;

    private ContextHolder() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
