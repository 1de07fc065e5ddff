package com.weldalin.mzcz.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread. Without a display set through
 * {@link #setDisplay(boolean, ToastDisplay)} the system toast is used.
 */
public final class ToastUtils {

    /** Draws the toasts, for example with a custom layout. */
    public interface ToastDisplay {
        void show(Context context, String text);

        void showLong(Context context, String text);
    }

    /** The layout a display inflates, set by {@link #setLayout(int)}. */
    public static int layoutId;
    /** Where a display places its toast, set by {@link #setGravity(int, int, int)}. */
    public static int gravity;
    public static int xOffset;
    public static int yOffset;

    private static ToastDisplay display;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void setLayout(int layoutId) {
        ToastUtils.layoutId = layoutId;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /** @param enabled false goes back to the system toast */
    public static void setDisplay(boolean enabled, ToastDisplay display) {
        ToastUtils.display = enabled ? display : null;
    }

    public static void show(Context context, CharSequence text) {
        display(context, text, false);
    }

    public static void showLong(Context context, CharSequence text) {
        display(context, text, true);
    }

    public static void showError(Context context, CharSequence text) {
        display(context, text, false);
    }

    public static void showSuccess(Context context, CharSequence text) {
        display(context, text, false);
    }

    public static void showInfo(Context context, CharSequence text) {
        display(context, text, false);
    }

    public static void showWarning(Context context, CharSequence text) {
        display(context, text, false);
    }

    /** A system toast, to be shown by the caller. */
    public static Toast make(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    private static void display(Context context, CharSequence text, boolean longer) {
        if (context == null || text == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String message = text.toString();
        Runnable show = () -> {
            ToastDisplay current = display;
            if (current == null) {
                Toast.makeText(app, message, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            } else if (longer) {
                current.showLong(context, message);
            } else {
                current.show(context, message);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
