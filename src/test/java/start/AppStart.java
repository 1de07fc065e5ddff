package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import cn.jpush.android.api.JPushInterface;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.chat.ChatJobsTest;
import com.weldalin.mzcz.mvp.view.common.setup.SettingsJobsTest;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * "Runs" the app (mvn -q test -Pstart [-Dstart.actions=FILE] [-Dstart.qualifiers=w411dp-h891dp-xxhdpi] [-Dstart.wait=MS]):
 * starts the backend stand-in (LocalBackend in stubs/, which points the app's base URL at itself), launches the
 * manifest's launcher activity through the real Application, follows the activities the app starts and finishes
 * (for start.wait ms, default 3000, while the launcher does its start work), and for each new screen prints the visible
 * texts of the top activity's windows (its own + dialogs above it) and saves target/start/screen-N.{txt,png}; then
 * performs the actions of FILE (click TARGET: a tap at its centre | drag TARGET X,Y X,Y ..: a finger through those points |
 * type TARGET TEXT | enter TARGET: its keyboard action key | tab TITLE | scroll TARGET PX | back | wait MS | answer VERB /PATH JSON;
 * TARGET = id/NAME, android:id/NAME or text/VISIBLE TEXT; shake | grant overlay|usage|PERMISSION.. | pick FILE | open URI |
 * push JSON | im c2c FROM text|custom BODY | im group GROUP FROM text|custom BODY | js NAME ARG.. | home | return: what the user or the system does on the device; an intent no component of the app takes is
 * printed, not launched), prints the screen again (with the toasts shown since the last print) and the requests the backend got.
 * Not a test: its name matches none of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** An activity on the stack and the start that opened it (null for the launcher). */
    private static final class Screen {
        final ActivityScenario<Activity> scenario;
        final IntentForResult started;
        final Activity activity;

        Screen(ActivityScenario<Activity> scenario, IntentForResult started) {
            Activity[] a = new Activity[1];
            try {
                scenario.onActivity(x -> a[0] = x);
            } catch (RuntimeException e) { // finished and destroyed while it was created (a router)
            }
            this.scenario = scenario;
            this.started = started;
            this.activity = a[0];
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    /** A system screen the app opened for a result (settings, the gallery, the camera) and the screen waiting for it. */
    private IntentForResult outside;
    private Screen waiting;
    private Activity shown;
    private boolean printed;
    private int shots;
    /** The app is in the background (home): its screens are stopped. */
    private boolean away;
    /** The page each WebView has loaded. */
    private final Map<android.webkit.WebView, String> loaded = new WeakHashMap<>();
    /** Toasts already printed. */
    private int toasts;

    @Test
    public void start() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            run(backend);
        } finally {
            backend.requests().forEach(r -> System.out.println("backend: " + r));
            backend.shutdown();
        }
    }

    private void run(LocalBackend backend) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.setupContentProvider(SettingsJobsTest.DeviceCalendar.class, CalendarContract.AUTHORITY); // the device's calendar
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY); // the device's photos
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the device's player: any sound lasts 3 s
        Intent launch = Objects.requireNonNull(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                "no MAIN/LAUNCHER activity in the merged manifest");
        System.out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName()
                + ", backend " + backend.url());
        stack.push(new Screen(ActivityScenario.launch(launch), null));
        shown = stack.peek().activity;
        screen();
        follow(Long.getLong("start.wait", 3000));
        if (stack.isEmpty()) { System.out.println("(app closed)"); return; }

        String actions = System.getProperty("start.actions", "");
        if (actions.isEmpty()) return;
        for (String line : Files.readAllLines(Paths.get(actions))) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            printed = false;
            if (w[0].equals("wait")) {
                follow(Long.parseLong(w[1]));
            } else if (w[0].equals("answer")) { // answer VERB /path JSON: the backend's answer from now on
                String[] v = line.trim().split("\\s+", 4);
                backend.answer(v[1] + " " + v[2], v[3]);
            } else if (w[0].equals("open")) { // the system opens an outside link: the app's component for it, if any
                app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                follow(0);
            } else if (w[0].equals("push")) { // the push service delivers a notification with these extras; the user opens it
                for (String action : new String[] {JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED}) {
                    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                            .putExtra(JPushInterface.EXTRA_EXTRA, line.trim().substring(4).trim()));
                    follow(0);
                }
            } else if (w[0].equals("im")) { // the IM service delivers: im c2c FROM text|custom BODY | im group GROUP FROM text|custom BODY
                boolean group = w[1].equals("group");
                String[] v = line.trim().split("\\s+", group ? 6 : 5);
                TIMManager.getInstance().messageFromServer(group ? TIMConversationType.Group : TIMConversationType.C2C,
                        v[2], v[group ? 3 : 2], ChatJobsTest.element(v[v.length - 2].equals("custom"), v[v.length - 1]));
                follow(0);
            } else if (w[0].equals("js")) { // the web page shown calls the app's JS interface: js NAME ARG.. (- is null)
                js(stack.peek().activity, line.trim().split("\\s+"));
                follow(0);
            } else if (w[0].equals("jsanswer")) { // the web page shown answers the app's last script: jsanswer JSON
                jsAnswer(stack.peek().activity, line.trim().substring(w[0].length()).trim());
                follow(0);
            } else if (w[0].equals("shake")) {
                shake(app);
            } else if (w[0].equals("home") || w[0].equals("return")) {
                leave(app, w[0].equals("home"));
            } else if (w[0].equals("kick")) { // the account signs in on another device: the IM service signs this one out
                com.tencent.imsdk.TIMManager.getInstance().forceOfflineByServer();
                follow(0);
            } else if (w[0].equals("grant") || w[0].equals("pick") || (w[0].equals("back") && outside != null)) {
                device(app, w[0], line.trim().substring(w[0].length()).trim());
                follow(0);
            } else {
                stack.peek().scenario.onActivity(a -> act(a, w, line.trim()));
                follow(0);
            }
            if (stack.isEmpty()) { System.out.println("(app closed)"); return; }
            if (!printed && (w[0].equals("drag") || shadowOf(app).getShownToasts().size() > toasts)) screen(); // what a drag left, what a toast said
        }
        if (!printed) screen();
    }

    /**
     * The user presses Home (the system then counts the app's process as in the background, and its screens stop), or
     * opens the app again from the launcher or the recent apps (in the foreground again, the top screen restarts).
     */
    private void leave(Application app, boolean home) throws InterruptedException {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.uid = android.os.Process.myUid();
        process.importance = home ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        away = home;
        if (!finished(stack.peek())) stack.peek().scenario.moveToState(home ? Lifecycle.State.CREATED : Lifecycle.State.RESUMED);
        shown = null; // on return the screen is printed again
        follow(0);
    }

    /**
     * Runs the main looper for ms (its clock and the real time, so background work can finish), launches what the
     * app starts, drops what it finishes and prints each new top screen.
     */
    private void follow(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (settle()) shadowOf(Looper.getMainLooper()).idle();
            if (stack.isEmpty()) return;
            if (!away && !finished(stack.peek())) {
                load(stack.peek().activity);
                frame(stack.peek().activity);
            }
            if (!away && stack.peek().activity != shown) {
                shown = stack.peek().activity;
                screen();
            }
            if (ms > 0) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } while (System.currentTimeMillis() < end);
    }

    /** startActivity() is only recorded and finish() only marks: carry both out. True if the stack changed. */
    private boolean settle() {
        boolean changed = false;
        IntentForResult next;
        Deque<IntentForResult> started = new ArrayDeque<>(); // Robolectric hands back the newest first: launch the oldest first
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) started.push(next);
        while ((next = started.poll()) != null) {
            if (!ours(next.intent)) { // the system's or another app's screen: not here; the user answers it by an action
                System.out.println("outside the app: " + next.intent + (next.requestCode >= 0 ? " (waits for its result)" : ""));
                if (next.requestCode >= 0 && !stack.isEmpty()) {
                    outside = next;
                    waiting = stack.peek();
                }
                continue;
            }
            Screen open = running(next.intent);
            if (open != null) { // CLEAR_TOP with SINGLE_TOP: the screens above it close, it takes the intent (onNewIntent)
                for (Screen s : stack) if (s == open) break; else s.activity.finish();
                Intent intent = next.intent;
                open.scenario.onActivity(a -> androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, intent));
                changed = true;
                continue;
            }
            if (!stack.isEmpty() && !finished(stack.peek())) stack.peek().scenario.moveToState(Lifecycle.State.CREATED); // stop it
            stack.push(new Screen(ActivityScenario.launch(next.intent), next));
            changed = true;
        }
        for (Screen s : new ArrayList<>(stack)) { // top first
            if (!finished(s)) continue;
            boolean top = s == stack.peek();
            stack.remove(s);
            s.scenario.close();
            if (top && !stack.isEmpty()) { // back to the one below: its result first, then resume it
                Screen below = stack.peek();
                if (s.activity != null && s.started != null && s.started.requestCode >= 0) {
                    ShadowActivity result = shadowOf(s.activity);
                    shadowOf(below.activity).receiveResult(s.started.intent, result.getResultCode(), result.getResultIntent());
                }
                if (!finished(below)) below.scenario.moveToState(Lifecycle.State.RESUMED);
            }
            changed = true;
        }
        return changed;
    }

    /** The screen on the stack that an intent with CLEAR_TOP and SINGLE_TOP brings back, or null. */
    private Screen running(Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if ((intent.getFlags() & flags) != flags) return null;
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        for (Screen s : stack) if (!finished(s) && s.activity.getClass().getName().equals(name)) return s;
        return null;
    }

    private static boolean ours(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info != null && app.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * What the user does on the device outside the app: grant overlay | usage | PERMISSION.. (in the system settings
     * or the permission dialog; from a settings page the app opened the user then comes back), pick FILE (the image goes
     * into the device's photos, and the gallery or camera the app opened answers with a copy of it), back (leaves the
     * outside screen without an answer).
     */
    private void device(Application app, String what, String arg) {
        Intent answer = null;
        int result = Activity.RESULT_CANCELED;
        switch (what + (what.equals("grant") && !arg.equals("overlay") && !arg.equals("usage") ? " permission" : "")) {
            case "grant":
                if (arg.equals("overlay")) {
                    ShadowSettings.setCanDrawOverlays(true);
                } else { // usage access: the system now reports this device's use of apps, the app's own first
                    shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                    long now = System.currentTimeMillis();
                    UsageStats used = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName())
                            .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).setTotalTimeInForeground(1000).build();
                    ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
                    for (int interval : new int[] {UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) usage.addUsageStats(interval, used);
                }
                if (outside == null || outside.intent.getAction() == null || !outside.intent.getAction().startsWith("android.settings.")) return;
                break;
            case "grant permission": // the permission dialog: allowed; the screen that asked gets the answer
                String[] permissions = arg.split("\\s+");
                shadowOf(app).grantPermissions(permissions);
                Activity asking = stack.peek().activity;
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                if (request != null && request.requestCode != answeredPermissions) {
                    answeredPermissions = request.requestCode;
                    int[] granted = new int[request.requestedPermissions.length];
                    for (int i = 0; i < granted.length; i++) granted[i] = asking.checkSelfPermission(request.requestedPermissions[i]);
                    asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                if (outside != null && request != null && outside.requestCode == request.requestCode) { outside = null; waiting = null; } // the dialog is answered
                return;
            case "pick":
                Path image = Paths.get(arg);
                System.out.println("in the device's photos: " + DeviceGallery.add(app, image));
                if (outside == null) return; // the app's own picker lists it
                Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try {
                    if (output != null) { // the camera writes its photo where the app asked
                        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                            Files.copy(image, out);
                        }
                        answer = new Intent();
                    } else { // the gallery hands over the picked image
                        Path copy = Files.createDirectories(app.getExternalCacheDir().toPath().resolve("picked")).resolve(image.getFileName());
                        Files.copy(image, copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        answer = new Intent().setData(Uri.fromFile(copy.toFile()));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                result = Activity.RESULT_OK;
                break;
            default: // back
        }
        IntentForResult done = outside;
        Screen to = waiting;
        outside = null;
        waiting = null;
        if (to == null || finished(to)) return;
        shadowOf(to.activity).receiveResult(done.intent, result, answer);
        to.scenario.moveToState(Lifecycle.State.RESUMED);
    }

    /** Shakes the device: the accelerometer reports swings a real hand gives, a sample every 60 ms. */
    private static void shake(Application app) throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 6; i++) {
            float swing = i % 2 == 0 ? 25f : -25f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {swing, swing, 9.8f}).setTimestamp(System.nanoTime()).build());
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    private int answeredPermissions = -1;

    /** The page's script calls method w[1] of the interface "app" with w[2..], on the WebView's own thread (JavaBridge). */
    private static void js(Activity a, String[] w) throws Exception {
        Object bridge = page(a).getJavascriptInterface("app");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(w[1]) || m.getParameterCount() != w.length - 2) continue;
            Object[] args = new Object[w.length - 2];
            for (int i = 0; i < args.length; i++) {
                Class<?> t = m.getParameterTypes()[i];
                args[i] = w[i + 2].equals("-") ? null : t == int.class ? Integer.valueOf(w[i + 2]) : t == boolean.class ? Boolean.valueOf(w[i + 2]) : w[i + 2];
            }
            m.setAccessible(true); // the WebView calls an interface of a class that is not public too
            Throwable[] thrown = new Throwable[1];
            Thread call = new Thread(() -> {
                try {
                    m.invoke(bridge, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    thrown[0] = e.getCause();
                } catch (IllegalAccessException e) {
                    thrown[0] = e;
                }
            }, "JavaBridge");
            call.start();
            call.join();
            if (thrown[0] != null) System.out.println("js " + w[1] + " threw " + thrown[0]);
            return;
        }
        throw new IllegalArgumentException("no JS interface method " + w[1] + " with " + (w.length - 2) + " arguments");
    }

    /** The screen's WebViews, outermost first. */
    private static List<android.webkit.WebView> webViews(Activity a) {
        List<android.webkit.WebView> found = new ArrayList<>();
        Deque<View> walk = new ArrayDeque<>(Collections.singleton(a.getWindow().getDecorView()));
        for (View v; (v = walk.poll()) != null; ) {
            if (v instanceof android.webkit.WebView) found.add((android.webkit.WebView) v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) walk.add(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** The web page shown. */
    private static org.robolectric.shadows.ShadowWebView page(Activity a) {
        List<android.webkit.WebView> pages = webViews(a);
        if (pages.isEmpty()) throw new IllegalStateException("no web page shown");
        return Shadow.extract(pages.get(0));
    }

    /**
     * The screen's WebViews load each page the app opens, as a device's do (Robolectric's only record the URL): their
     * clients hear it start, reach 100% and finish.
     */
    private void load(Activity a) {
        for (android.webkit.WebView web : webViews(a)) {
            org.robolectric.shadows.ShadowWebView page = Shadow.extract(web);
            String url = page.getLastLoadedUrl();
            if (url == null || url.equals(loaded.put(web, url))) continue;
            System.out.println("the page loads " + url);
            if (page.getWebViewClient() != null) page.getWebViewClient().onPageStarted(web, url, null);
            if (page.getWebChromeClient() != null) page.getWebChromeClient().onProgressChanged(web, 100);
            if (page.getWebViewClient() != null) page.getWebViewClient().onPageFinished(web, url);
        }
    }

    /**
     * The web page shown answers the app's last evaluateJavascript with the JSON text that its script gives (null, an
     * object, a number), on the main thread, where the WebView hands it to the app's callback.
     */
    @SuppressWarnings("unchecked")
    private static void jsAnswer(Activity a, String json) {
        org.robolectric.shadows.ShadowWebView page = page(a);
        System.out.println("the page answers " + page.getLastEvaluatedJavascript() + " with " + json);
        android.webkit.ValueCallback<String> callback = (android.webkit.ValueCallback<String>) page.getLastEvaluatedJavascriptCallback();
        if (callback == null) System.out.println("(the app waits for no answer to that script)");
        else callback.onReceiveValue(json);
    }

    private static boolean finished(Screen s) {
        return s.activity == null || s.activity.isFinishing();
    }

    private static void act(Activity a, String[] w, String line) {
        switch (w[0]) {
            case "click": tap(a, find(a, line.substring(5).trim())); break;
            case "drag": drag(a, line.substring(4).trim()); break;
            case "type": // a keyboard: what the field held goes, then the text goes in a phrase at a time at a hand's pace
                TextView typed = (TextView) find(a, w[1]);
                String text = w.length > 2 ? w[2] : "";
                android.view.inputmethod.InputConnection keys = typed instanceof EditText
                        ? typed.onCreateInputConnection(new android.view.inputmethod.EditorInfo()) : null;
                typed.setText(keys == null ? text : "");
                for (String phrase : keys == null ? new String[0] : text.split("(?<=[，。！？；：、,.!?;:])")) {
                    keys.commitText(phrase, 1);
                    java.util.concurrent.locks.LockSupport.parkNanos(300_000_000L); // apart, as a hand types (the editor counts a burst as one)
                }
                break;
            case "enter": // the keyboard's action key (search, send, done) on that field
                TextView field = (TextView) find(a, w[1]);
                int ime = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(ime == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : ime);
                break;
            case "tab": // a tab by its title: the title, or the nearest clickable view holding it
                tap(a, find(a, "text/" + line.substring(3).trim()));
                break;
            case "scroll": find(a, w[1]).scrollBy(0, Integer.parseInt(w[2])); break; // px; RecyclerView, ScrollView
            case "back": // the BACK key to the top-most window: closes a dialog, else reaches Activity.onBackPressed()
                List<View> windows = windows(a);
                View top = windows.get(windows.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
    }

    /**
     * A finger's tap at the view's centre: down and up through the top-most window there (a modal window takes every
     * touch, inside it or not), so a layer above the view or a disabled view stops it as on a device. What was just
     * shown (a tab's page, a drawer) is laid out and settled first.
     */
    private static void tap(Activity a, View v) {
        int[] at = place(a, v);
        int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
        View target = touched(a, v.getRootView(), x, y);
        Rect on = frame(a, target);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x - on.left, y - on.top, 0);
            target.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A finger's drag: down at the first point (px from the view's top-left), through each next point at a hand's pace
     * (a move every frame of 16 ms, at most 24 px apart; a point given twice holds the finger still there past a long
     * press), up at the last; through the top-most window at the first point, as a tap. Each frame is drawn, so what
     * follows the finger in draw() (a dragged row, a page curl) sees the motion over time.
     */
    private static void drag(Activity a, String arg) {
        String[] words = arg.split("\\s+");
        int first = words.length;
        while (first > 1 && words[first - 1].matches("-?\\d+,-?\\d+")) first--;
        if (words.length - first < 2) throw new IllegalArgumentException("drag TARGET X,Y X,Y ...: two points or more");
        View v = find(a, String.join(" ", java.util.Arrays.copyOfRange(words, 0, first)));
        int[] at = place(a, v);
        List<float[]> points = new ArrayList<>();
        for (int i = first; i < words.length; i++) {
            String[] p = words[i].split(",");
            points.add(new float[] {at[0] + Integer.parseInt(p[0]), at[1] + Integer.parseInt(p[1])});
        }
        View target = touched(a, v.getRootView(), Math.round(points.get(0)[0]), Math.round(points.get(0)[1]));
        Rect on = frame(a, target);
        // Frames come with the clock, one each 15 ms, as on a device: what runs every frame while the finger is down
        // (a list scrolling under a row held at its edge) does not run on in one idle without end.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        float[] last = points.get(0);
        finger(a, target, down, MotionEvent.ACTION_DOWN, last[0] - on.left, last[1] - on.top);
        for (float[] p : points.subList(1, points.size())) {
            double distance = Math.hypot(p[0] - last[0], p[1] - last[1]);
            if (distance == 0) { // held still
                for (long held = 0; held <= android.view.ViewConfiguration.getLongPressTimeout() + 100; held += 16) frameAfter(a, 16);
                continue;
            }
            int steps = (int) Math.ceil(distance / 24);
            for (int i = 1; i <= steps; i++) {
                finger(a, target, down, MotionEvent.ACTION_MOVE, last[0] + (p[0] - last[0]) * i / steps - on.left,
                        last[1] + (p[1] - last[1]) * i / steps - on.top);
            }
            last = p;
        }
        finger(a, target, down, MotionEvent.ACTION_UP, last[0] - on.left, last[1] - on.top);
        for (int i = 0; i < 30; i++) frameAfter(a, 16); // what settles after the finger lifts (a row falling in place)
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    private static void finger(Activity a, View window, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(e);
        e.recycle();
        frameAfter(a, 16);
    }

    private static void frameAfter(Activity a, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        frame(a);
    }

    /** Lays out and settles what was just shown (a tab's page, a drawer) and gives the view's top-left on the screen. */
    private static int[] place(Activity a, View v) {
        int[] at = new int[2], was = {-1, -1};
        for (int i = 0, still = 0; i < 120 && still < 3; i++) { // until laid out and in place for three frames
            v.getLocationOnScreen(at);
            still = !laying(a) && at[0] == was[0] && at[1] == was[1] ? still + 1 : 0;
            was[0] = at[0];
            was[1] = at[1];
            frameAfter(a, 16);
        }
        v.getLocationInWindow(at);
        Rect frame = frame(a, v.getRootView());
        return new int[] {frame.left + at[0], frame.top + at[1]};
    }

    /** The window a touch at x,y on the screen goes to: the top-most one there or a modal one above the view's own. */
    private static View touched(Activity a, View own, int x, int y) {
        List<View> windows = windows(a);
        for (int i = windows.size() - 1; windows.get(i) != own; i--) {
            View root = windows.get(i);
            int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
            if (!root.isShown() || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            if (frame(a, root).contains(x, y) || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) return root;
        }
        return own;
    }

    private static Bitmap frameBuffer;

    /**
     * Draws a frame of each shown window, as a device does every vsync: what scrolls or slides in draw() (a drawer,
     * a pager settling) moves on only then.
     */
    private static void frame(Activity a) {
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        if (frameBuffer == null || frameBuffer.getWidth() != decor.getWidth() || frameBuffer.getHeight() != decor.getHeight()) {
            frameBuffer = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frameBuffer);
        for (View root : windows(a)) if (root.isShown()) draw(root, canvas);
    }

    /**
     * Draws a window at the clock's time, as a device's frame does: its views' animations (a fade-in) go on. A window
     * just added (a loading dialog shown while a finger drags) waits for its first layout, as on a device.
     */
    private static void draw(View root, Canvas canvas) {
        if (ReflectionHelpers.getField(root, "mAttachInfo") == null) return;
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        root.draw(canvas);
    }

    /** True while a window waits for its layout. */
    private static boolean laying(Activity a) {
        for (View root : windows(a)) if (root.isLayoutRequested()) return true;
        return false;
    }

    /** Where a window stands on the screen: Robolectric leaves dialog windows at 0,0, a device places them by gravity. */
    private static Rect frame(Activity a, View root) {
        View decor = a.getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        Rect frame = new Rect();
        Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()), lp.x, lp.y, frame);
        return frame;
    }

    /** The activity's window and every window added after it (dialogs, popups), bottom to top. */
    private static List<View> windows(Activity a) {
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        return new ArrayList<>(all.subList(all.indexOf(a.getWindow().getDecorView()), all.size()));
    }

    /** Prints the visible texts of the top activity and saves target/start/screen-N.txt and .png. */
    private void screen() {
        printed = true;
        List<String> said = new ArrayList<>();
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast t : shownToasts.subList(toasts, shownToasts.size())) { // a text, or the texts of its own view
            StringBuilder text = new StringBuilder();
            if (t.getView() == null) text.append((String) ReflectionHelpers.getField(Shadow.extract(t), "text"));
            else toastTexts(t.getView(), text);
            said.add("  toast \"" + text.toString().trim() + "\"");
        }
        toasts = shownToasts.size();
        if (away) {
            System.out.println("== the home screen (the app is in the background)");
            said.forEach(System.out::println);
            return;
        }
        int n = shots++;
        stack.peek().scenario.onActivity(a -> {
            View decor = a.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            List<String> lines = new ArrayList<>();
            lines.add("== screen " + n + ": " + a.getClass().getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + " px)");
            for (View root : windows(a)) {
                if (!root.isShown()) continue;
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = frame(a, root);
                canvas.save();
                canvas.translate(frame.left, frame.top);
                draw(root, canvas);
                canvas.restore();
                List<String> texts = new ArrayList<>();
                texts(root, "window", texts);
                Collections.sort(texts); // by position in the window: top, then left
                if (root != decor) lines.add("  -- window above: " + root.getClass().getSimpleName());
                texts.forEach(t -> lines.add(t.substring(12)));
            }
            lines.addAll(said);
            Path png = Paths.get("target/start/screen-" + n + ".png");
            try {
                Files.createDirectories(png.getParent());
                Files.write(png.resolveSibling("screen-" + n + ".txt"), lines);
                try (FileOutputStream out = new FileOutputStream(png.toFile())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            lines.forEach(System.out::println);
            System.out.println("screenshot " + png.toAbsolutePath());
        });
    }

    private static void texts(View v, String parentId, List<String> out) {
        Rect r = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r)) return;
        String id = idName(v);
        if (v instanceof TextView && (((TextView) v).length() > 0 || ((TextView) v).getHint() != null)) {
            TextView t = (TextView) v;
            out.add(String.format("%06d%06d  %s  \"%s\"%s%s%s", r.top, r.left,
                    id != null ? id : "(in " + parentId + ")", t.getText(),
                    t.length() == 0 ? "  hint \"" + t.getHint() + "\"" : "",
                    v instanceof EditText ? "  [edit]" : "", v.isClickable() && !(v instanceof EditText) ? "  [click]" : ""));
        } else if (!(v instanceof TextView) && v.isClickable() && v.getContentDescription() != null) { // an image button's word
            out.add(String.format("%06d%06d  %s  \"%s\"  [click]", r.top, r.left, id != null ? id : "(in " + parentId + ")",
                    v.getContentDescription()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), id != null ? id : parentId, out);
        }
    }

    private static void toastTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(' ').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) toastTexts(((ViewGroup) v).getChildAt(i), out);
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            return ("android".equals(pkg) ? "android:" : "") + "id/" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null; // id from View.generateViewId()
        }
    }

    /**
     * TARGET on the top-most window that has it: id/NAME, android:id/NAME or text/VISIBLE TEXT; TARGET[N] is the Nth shown
     * such view of that window (the rows of a list, in order).
     */
    private static View find(Activity a, String target) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*)\\[(\\d+)]").matcher(target);
        String what = nth.matches() ? nth.group(1) : target;
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 1;
        List<View> windows = windows(a);
        Collections.reverse(windows);
        for (View root : windows) {
            List<View> found = new ArrayList<>();
            collect(root, what.startsWith("text/") ? what.substring(5) : null,
                    a.getResources().getIdentifier(what, null, a.getPackageName()), found);
            if (found.size() >= n) return found.get(n - 1);
        }
        throw new IllegalArgumentException("no visible view " + target + " on " + a.getClass().getName());
    }

    /** The shown views with the text (or, without one, the id): hidden pages (a tab's fragments) may hold the same ids. */
    private static void collect(View v, String text, int id, List<View> out) {
        if (!v.isShown()) return;
        if (text == null ? v.getId() == id : v instanceof TextView ? text.contentEquals(((TextView) v).getText())
                || ((TextView) v).length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())) // an empty field: its hint
                : v.isClickable() && text.equals(String.valueOf(v.getContentDescription()))) out.add(v); // an image button: its word
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, id, out);
    }

    /**
     * The device's photos: the media store's rows (files, images, videos) in an SQLite table, each pointing at a real file
     * under the shared Pictures folder; queries take their projection, selection and order as the media store does, and
     * opening a row's uri opens its file. Thumbnails are not kept (an empty answer: a reader opens the image itself).
     */
    public static class DeviceGallery extends ContentProvider {
        private static final String[] COLUMNS = {"_data", "_display_name", "title", "mime_type", "_size", "width", "height",
                "duration", "orientation", "bucket_id", "bucket_display_name", "relative_path", "date_added", "date_modified",
                "datetaken", "is_pending", "media_type"};
        private SQLiteDatabase db;

        /** Copies the image into the Pictures folder and adds its row; its content uri. */
        public static Uri add(Context context, Path image) {
            File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            File copy = new File(pictures, image.getFileName().toString());
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            try {
                Files.createDirectories(pictures.toPath());
                Files.copy(image, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                byte[] bytes = Files.readAllBytes(image);
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, size);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ContentValues row = new ContentValues();
            row.put("_data", copy.getPath());
            row.put("_display_name", copy.getName());
            row.put("mime_type", java.net.URLConnection.guessContentTypeFromName(copy.getName()));
            row.put("_size", copy.length());
            row.put("width", size.outWidth);
            row.put("height", size.outHeight);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", COLUMNS) + ")");
            return true;
        }

        /** The rows a uri means: content://media/VOLUME/(file | images/media | video/media | audio/media)[/ID]. */
        private static String where(Uri uri, String selection, List<String> args) {
            int type = mediaType(uri);
            StringBuilder where = new StringBuilder(type == 0 ? "1" : "media_type = " + type);
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                where.append(" AND _id = ?");
                args.add(0, last);
            }
            if (selection != null && !selection.isEmpty()) where.append(" AND (").append(selection).append(")");
            return where.toString();
        }

        /** The media_type of a uri's rows: 1 images, 2 audio, 3 video, 0 files. */
        private static int mediaType(Uri uri) {
            List<String> path = uri.getPathSegments();
            String kind = path.size() > 1 ? path.get(1) : "file";
            return kind.equals("images") ? 1 : kind.equals("audio") ? 2 : kind.equals("video") ? 3 : 0;
        }

        /** The values of the table's columns. */
        private static ContentValues row(ContentValues values) {
            ContentValues row = new ContentValues();
            for (String column : COLUMNS) if (values.containsKey(column)) row.putObject(column, values.get(column));
            return row;
        }

        private static List<String> args(String[] selectionArgs) {
            return selectionArgs == null ? new ArrayList<>() : new ArrayList<>(java.util.Arrays.asList(selectionArgs));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPathSegments().contains("thumbnails")) return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
            List<String> args = args(selectionArgs);
            String where = where(uri, selection, args);
            return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = row(values);
            row.put("media_type", mediaType(uri));
            File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            if (row.getAsString("_data") == null) { // the app writes the file through the uri
                String name = row.getAsString("_display_name") != null ? row.getAsString("_display_name") : "IMG_" + System.currentTimeMillis();
                row.put("_data", new File(pictures, name).getPath());
            }
            File parent = new File(row.getAsString("_data")).getParentFile();
            long now = System.currentTimeMillis() / 1000;
            try (Cursor last = db.rawQuery("SELECT MAX(date_modified) FROM files", null)) { // newest first, as added
                if (last.moveToFirst() && !last.isNull(0)) now = Math.max(now, last.getLong(0) + 1);
            }
            row.put("bucket_id", String.valueOf(parent.getPath().toLowerCase(java.util.Locale.ROOT).hashCode()));
            row.put("bucket_display_name", parent.getName());
            if (!row.containsKey("date_added")) row.put("date_added", now);
            if (!row.containsKey("date_modified")) row.put("date_modified", now);
            long id = db.insert("files", null, row);
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            List<String> args = args(selectionArgs);
            return db.delete("files", where(uri, selection, args), args.toArray(new String[0]));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            ContentValues row = row(values);
            if (row.size() == 0) return 0;
            List<String> args = args(selectionArgs);
            return db.update("files", row, where(uri, selection, args), args.toArray(new String[0]));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!c.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }
    }
}
