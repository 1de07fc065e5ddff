package com.weldalin.mzcz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.weldalin.mzcz.utils.ViewUtils2;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests do on the app's screens: wait as a user waits, tap, look for a shown text. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper and its clock until done (5 s at most): background work answers meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean answered = done.getAsBoolean();
        for (int i = 0; i < 500 && !answered; i++) {
            idle(10);
            Thread.sleep(10);
            answered = done.getAsBoolean();
        }
        assertTrue("no answer in time", answered);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap. The app's guard against repeated taps on one id outlives a test, so a tap elsewhere comes first. */
    public static void click(View view) {
        ViewUtils2.isFastClick(new View(view.getContext()));
        view.performClick();
        idle(0);
    }

    /** True when a shown view of any window (a screen, a snackbar on it, a dialog) shows text containing this. */
    public static boolean shows(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (shows(root, text)) return true;
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
