package com.weldalin.mzcz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the job tests do on the app's screens: wait as a user waits, tap, look for a shown text. */
public final class Screens {
    private Screens() {
    }

    /** The backend's body for a request that succeeds with this data. */
    public static String answer(String data) {
        return "{\"code\":200,\"info\":\"ok\",\"data\":" + data + "}";
    }

    /** Opens the screen with this intent, as its launcher does, up to resumed. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper and its clock until done (15 s at most): background work answers meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean answered = done.getAsBoolean();
        for (int i = 0; i < 1500 && !answered; i++) {
            idle(10);
            Thread.sleep(10);
            answered = done.getAsBoolean();
        }
        assertTrue("no answer in time", answered);
    }

    /** Signs in a writer of this level with an M number, to the app and to IM, as the login leaves one. */
    public static void signIn(String level) {
        SelfInfo self = new SelfInfo();
        self.uuid = "chatter";
        self.mz = "10086";
        self.userType = 0;
        self.token = "token";
        self.save();
        MMKVHelper.put("self_uuid", self.uuid);
        SessionManager.loadSelf();
        SessionManager.getSelf().level = level;
        IMLoginManager.getInstance().login(self.uuid, "sig");
    }

    /**
     * For a test's @After: waits (10 s at most) till no other thread runs the app's code or one of its requests, and
     * forgets the last tap. What a test started in the background (a sync after a login, a presenter's load, an IM
     * event's handling) ends with it instead of reaching the next test's backend or writing over its state; the app's
     * statics outlive a test, the guard against repeated taps too, and the clock starts again at each test.
     */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 5 && i < 1000; i++) {
            quiet = working() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
        ViewUtils2.resetClickState();
    }

    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.weldalin.") || c.startsWith("com.sellarel.") || c.startsWith("common.helper.")
                        || c.startsWith("okhttp3.RealCall")) return true;
            }
        }
        return false;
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

    /** A finger's tap at the middle of this view, through the screen's window as a touch arrives. */
    public static void fingerTap(android.app.Activity screen, View view) {
        ViewUtils2.resetClickState();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            screen.getWindow().getDecorView().dispatchTouchEvent(e);
            e.recycle();
        }
        idle(0);
    }

    /** A tap on a view without an id of its own (a list row), past the guard against repeated taps. */
    public static void tap(View view) {
        ViewUtils2.resetClickState();
        idle(1000);
        view.performClick();
        idle(0);
    }

    /** The row of the screen's list (R.id.rv) whose R.id.name shows this text, once listed. */
    public static View row(android.app.Activity screen, String text) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(com.weldalin.mzcz.R.id.rv);
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                TextView name = list.getChildAt(i).findViewById(com.weldalin.mzcz.R.id.name);
                if (name != null && text.equals(name.getText().toString())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text view under root that shows exactly text on the screen (it has room there), or null. */
    public static TextView onScreen(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getGlobalVisibleRect(new android.graphics.Rect())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = onScreen(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** True when a shown view of any window (a screen, a snackbar on it, a dialog) shows text containing this. */
    public static boolean shows(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (shows(root, text)) return true;
        }
        return false;
    }

    /** True when this view, shown, or one under it shows text containing this (a TextView's text, an image button's word). */
    public static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (!(v instanceof TextView) && v.isClickable() && String.valueOf(v.getContentDescription()).contains(text)) return true; // an image button's word
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The shown view of any window (screen or dialog) whose text is exactly this, once shown. */
    public static View find(String text) throws InterruptedException {
        View[] found = new View[1];
        await(() -> {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (found[0] == null) found[0] = find(root, text);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown view under v whose text is exactly this, or null. */
    public static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) return hit;
        }
        return null;
    }
}
