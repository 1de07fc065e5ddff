/*
 * Drives the inspiration-note screens under Robolectric: the notes home, the note editor it opens
 * for a result, and the setup screen's shake switch. Each test signs in under a fresh user id, so
 * notes left by earlier tests in the shared database stay out of its list. Home and editor run as
 * separate scenarios, so `writeNote` takes the intent the home started, runs the editor, and hands
 * its result back to the home by hand. Saved notes are checked through `InspirationCache`, and the
 * home list through its adapter's item count.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.Inspiration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;

/** Inspiration notes (area G): capture, edit, delete, and shake-to-capture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class InspirationJobsTest {

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        // The new id is saved before any screen opens, so every note the test creates belongs to
        // this user.
        SessionManager.saveSelf();
    }

    @After
    public void tearDown() throws Exception {
        // Pending work is let to finish before the session is reloaded, so nothing is still
        // running when the next test starts.
        com.weldalin.mzcz.Screens.settle();
        SessionManager.loadSelf();
    }


    private static <A extends Activity> A activity(ActivityScenario<A> scenario) {
        // A one-slot array carries the activity out of the lambda, since the lambda cannot assign
        // a local variable.
        Object[] held = new Object[1];
        scenario.onActivity(a -> held[0] = a);
        // The cast holds because a scenario of `A` only ever passes an `A` to `onActivity`.
        @SuppressWarnings("unchecked") A a = (A) held[0];
        return a;
    }

    private static List<Inspiration> notes() {
        // Notes whose `status` is set by `delete` (1, as `editRecolourAndDeleteNote` checks) are
        // left out of this list, though `findByInspirationId` still finds them.
        return InspirationCache.getInstance().findActiveInspirations();
    }

    /** Types into the note editor the home screen started, leaves it with back, and hands its result home. */
    private static void writeNote(InspirationHomeActivity home, String text) throws InterruptedException {
        // This is the intent from the home's most recent start-for-result, from either `create` or
        // `modify`; it fails if the home has started nothing.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        try (ActivityScenario<WriteInspirationActivity> scenario = ActivityScenario.launchActivityForResult(started)) {
            WriteInspirationActivity writer = activity(scenario);
            EditText content = writer.findViewById(R.id.content);
            await(() -> writer.findViewById(android.R.id.content).isEnabled());
            // The text is appended, so a note opened for editing keeps its old content: "灯塔" plus
            // "和雾" is saved as "灯塔和雾".
            content.getText().append(text);
            writer.onBackPressed();
            await(writer::isFinishing);
            // Without this hand-off, the home never learns the editor closed, and its list would
            // not show the new note.
            shadowOf(home).receiveResult(started, scenario.getResult().getResultCode(), scenario.getResult().getResultData());
        }
    }

    private static int shown(InspirationHomeActivity home) {
        // This is the adapter's item count, not the number of laid-out rows, so it counts notes
        // even when they are off screen.
        return ((RecyclerView) home.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    // "create" on the notes home opens the note editor; the typed note is saved on leaving it.
    @Test
    public void captureNote() throws Exception {
        try (ActivityScenario<InspirationHomeActivity> scenario = ActivityScenario.launch(InspirationHomeActivity.class)) {
            InspirationHomeActivity home = activity(scenario);
            home.findViewById(R.id.create).performClick();
            writeNote(home, "雨夜里的灯塔");
            assertEquals("雨夜里的灯塔", notes().get(0).content);
            await(() -> shown(home) == 1);
        }
    }

    // back on an over-long note keeps the editor open; the note cut short and saved on its own then stays open.
    @Test
    public void overLongNoteKeptOpenStaysOpenAfterItsAutosave() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteInspirationActivity.class);
        try (ActivityScenario<WriteInspirationActivity> scenario = ActivityScenario.launchActivityForResult(intent)) {
            WriteInspirationActivity writer = activity(scenario);
            EditText content = writer.findViewById(R.id.content);
            await(() -> writer.findViewById(android.R.id.content).isEnabled());
            // The text is 1001 copies of '雨', long enough that back does not close the editor.
            content.getText().append(new String(new char[1001]).replace('\0', '雨'));
            writer.onBackPressed();
            assertFalse(writer.isFinishing());
            content.setText("灯塔");
            // `RESULT_OK` is set by the save that happens without leaving the editor, after the
            // text is cut to "灯塔".
            await(() -> shadowOf(writer).getResultCode() == Activity.RESULT_OK);
            assertEquals("灯塔", notes().get(0).content);
            assertFalse(writer.isFinishing());
        }
    }

    // a note opened from the list is edited, its colour changed, then deleted from the list.
    @Test
    public void editRecolourAndDeleteNote() throws Exception {
        Inspiration note = InspirationCache.getInstance().createInspiration("灯塔", "灯塔", "灯塔", Inspiration.Theme.getTheme());
        try (ActivityScenario<InspirationHomeActivity> scenario = ActivityScenario.launch(InspirationHomeActivity.class)) {
            InspirationHomeActivity home = activity(scenario);
            await(() -> shown(home) == 1);
            home.modify(note.inspirationId);
            writeNote(home, "和雾");
            assertEquals("灯塔和雾", InspirationCache.getInstance().findByInspirationId(note.inspirationId).content);

            // The colour comes from a JSON theme; the stored theme is checked below as a string
            // containing it.
            Inspiration.Theme red = Inspiration.Theme.getTheme("{\"color\":\"#FFB6B6\"}");
            home.changeTheme(note.inspirationId, red);
            await(() -> InspirationCache.getInstance().findByInspirationId(note.inspirationId).theme.contains("#FFB6B6"));

            home.delete(note.inspirationId);
            await(() -> notes().isEmpty() && shown(home) == 0);
            // The deleted note is still stored, with `status` 1; it is only hidden from the active
            // list.
            assertEquals(1, (int) InspirationCache.getInstance().findByInspirationId(note.inspirationId).status);
        }
    }

    // turning shake-to-capture on listens to the accelerometer, and a shake
    // opens the notes over the current screen; turning it off stops that.
    @Test
    public void shakeToCapture() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor service, so `getDefaultSensor` in
        // `shake` can find one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        try (ActivityScenario<InspirationSetupActivity> scenario = ActivityScenario.launch(InspirationSetupActivity.class)) {
            InspirationSetupActivity setup = activity(scenario);
            setup.findViewById(R.id.shakeWrapper).performClick();
            assertTrue(((Switch) setup.findViewById(R.id.shake)).isChecked());
            shake(sensors);
            // This call takes the started intent off the queue, so the later `assertNull` sees
            // only what the second shake started.
            assertEquals(InspirationHomeActivity.class.getName(),
                    shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

            setup.findViewById(R.id.shakeWrapper).performClick();
            assertFalse(((Switch) setup.findViewById(R.id.shake)).isChecked());
            shake(sensors);
            assertNull(shadowOf(setup).getNextStartedActivity());
        }
    }

    /** Two accelerometer readings far apart, a little over the detector's sampling interval apart. */
    private static void shake(SensorManager sensors) throws InterruptedException {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The jump from 0 to 40 on all three axes between the two readings is what counts as the
        // shake.
        for (float g : new float[]{0f, 40f}) {
            // Before each reading, both the wall clock (by sleeping) and the main looper's clock
            // move on by 80 ms.
            Thread.sleep(80);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{g, g, g}).build());
        }
    }
}
