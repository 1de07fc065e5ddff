/*
 * Drives the account screens under Robolectric against a LocalBackend started fresh for each test,
 * checking what the screens show and which requests reach that backend. Helpers set up the
 * session, open screens, type into fields, find a shown dialog and draw a gesture pattern with
 * touch events. Tests chain screens in a fixed way: they read the intent a screen started for a
 * result, open the next screen from that intent, and hand its result back with receiveResult.
 * Backend requests are matched as strings that begin with method and path. tearDown settles the
 * screens before the backend shuts down, then reloads the session so no test inherits another's
 * in-memory user.
 */
package com.weldalin.mzcz.account;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sellarel.widget.PatternLockView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.auth.PasswordActivity;
import com.weldalin.mzcz.mvp.view.auth.RegisterActivity;
import com.weldalin.mzcz.mvp.view.auth.VerifyCodeActivity;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.common.setup.SetupActivity;
import com.weldalin.mzcz.mvp.view.community.self.AccountBindingActivity;
import com.weldalin.mzcz.mvp.view.community.self.AccountSafeActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.ChangePhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.MzActivity;
import com.weldalin.mzcz.mvp.view.community.self.alipay.AlipayBindingActivity;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.mvp.view.community.self.profile.ProfileActivity;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.LogoutDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The account jobs (register, password, phone, logout, gesture lock, profile, account security) through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The fake server for one test. It is replaced in setUp and shut down in tearDown, and
     * requests() on it shows what the screens sent.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Settling runs first, while the backend is still up. The session reload afterwards drops
        // changes a test made to the live user object.
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
        SessionManager.loadSelf();
    }

    /** A logged-in user as the login leaves one; the database outlives a test, so each gets a uuid of its own. */
    private static SelfInfo signIn(String phone, int userType) {
        // The row is saved before its uuid is stored and loadSelf runs, so the load finds this
        // user. The returned object is the session's own, so later writes to it, such as setting
        // lock, change the live session.
        SelfInfo self = new SelfInfo();
        self.uuid = "account-" + System.nanoTime();
        self.nickname = "青禾";
        // An empty phone also leaves the user with no M-number, which is the state the bind-phone
        // tests start from.
        self.mz = phone.isEmpty() ? "" : "M10001";
        self.phone = phone;
        self.userType = userType;
        self.token = "token";
        self.save();
        MMKVHelper.put("self_uuid", self.uuid);
        SessionManager.loadSelf();
        return SessionManager.getSelf();
    }

    /**
     * Wraps data in the success envelope with code 200. For example,
     * reply("{\"mzOpenId\":\"M20001\"}") gives
     * {"code":200,"info":"ok","data":{"mzOpenId":"M20001"}}. Refusals are written out by hand with
     * another code.
     */
    private static String reply(String data) {
        return "{\"code\":200,\"info\":\"ok\",\"data\":" + data + "}";
    }

    private boolean requested(String start) {
        // Matches by prefix only, so any query or body recorded after the given method and path
        // does not affect the match.
        return backend.requests().stream().anyMatch(r -> r.startsWith(start));
    }

    private static IntentForResult startedFrom(Activity from, Class<?> screen) {
        // Takes the next started-for-result intent off the list and checks its target class. Each
        // call consumes one entry, so calls must come in the order the screen started them.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** The screen started last (the list, newest first, holds screens started for a result too); the rest are dropped. */
    private static Intent lastStarted() {
        // Returns null when nothing was started; lockScreenLeftAndReopenedIsAskedOnce relies on
        // that. Draining the rest means the next call sees only later starts.
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return last;
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup() carries the screen through create, start and resume, so it is laid out and ready
        // for clicks when returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The view of the shown dialog of this type. */
    private static View dialog(FragmentActivity host, Class<? extends DialogFragment> type) {
        // Idling first lets a pending dialog transaction attach before the fragments are scanned.
        // The decor view is returned so ids inside the dialog can be found, and the lookup throws
        // if no fragment of the type is present.
        idle(0);
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((DialogFragment) f).requireDialog().getWindow().getDecorView();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Draws the pattern through these dots (0-8, row by row) with one finger, as the user does. */
    private static void draw(Activity lock, int... dots) {
        PatternLockView view = lock.findViewById(R.id.patternLockView);
        // Each cell is a third of the smaller padded side. With a 900 by 1200 view and no padding,
        // cell is 300, so dot 4 lands at x = 300 * (1 + 0.5) = 450, y = 300 * (1 + 0.5) = 450, and
        // dot 5 at x = 750, y = 450.
        float cell = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = view.getPaddingLeft() + cell * (dots[i] % 3 + 0.5f), y = view.getPaddingTop() + cell * (dots[i] / 3 + 0.5f);
            // The first dot is a DOWN and every later dot a MOVE, all with one timestamp. The UP
            // comes at the last dot's point, so a single dot gives DOWN then UP in place.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets whatever the view posted after the UP run before the caller checks the result.
        idle(0);
    }

    // a short password is refused unsent; a valid form registers and the new M-number screen opens.
    @Test
    public void registerOpensTheNewMNumber() throws Exception {
        // The answer is registered before the screen opens so the register request gets M20001
        // back.
        backend.answer("POST /user/register", reply("{\"mzOpenId\":\"M20001\"}"));
        RegisterActivity screen = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(screen, R.id.phone, "13800000000");
        type(screen, R.id.code, "1234");
        type(screen, R.id.password, "short");
        // With an 8-character minimum, "short" (5) fails; the assertion below proves the check is
        // local, since no register request was recorded.
        click(screen.findViewById(R.id.register));
        assertTrue(shows("密码长度至少8位"));
        assertTrue(backend.requests("POST /user/register").isEmpty());

        type(screen, R.id.password, "password1");
        click(screen.findViewById(R.id.register));
        // Registration answers asynchronously. Peeking does not consume the intent, so startedFrom
        // below still receives it.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent mz = startedFrom(screen, MzActivity.class).intent;
        assertEquals("M20001", mz.getStringExtra("MZ"));
        // Opening MzActivity from the exact intent it was given shows that the number reaches its
        // screen.
        assertTrue(((TextView) open(MzActivity.class, mz).findViewById(R.id.mz)).getText().toString().contains("M20001"));
        // The register screen has already set RESULT_OK with the phone for its own caller,
        // independently of the MzActivity it started.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000000", shadowOf(screen).getResultIntent().getStringExtra(RegisterActivity.PHONE));
    }

    // account safety → verify the bound phone by SMS code → a new password (typed twice) is sent with phone and code.
    @Test
    public void changePassword() throws Exception {
        signIn("13800000000", 0);
        AccountSafeActivity safe = open(AccountSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        click(safe.findViewById(R.id.modifyPassword));
        // The intent is kept because receiveResult needs the same intent to route a result back to
        // safe.
        IntentForResult verifyStart = startedFrom(safe, VerifyCodeActivity.class);
        VerifyCodeActivity verify = open(VerifyCodeActivity.class, verifyStart.intent);
        assertEquals("修改密码", ((TextView) verify.findViewById(R.id.title)).getText().toString());
        // The phone field is not editable here, yet the check request below carries 13800000000, a
        // number never typed. It comes from the signed-in user.
        assertFalse(verify.findViewById(R.id.phone).isEnabled());
        type(verify, R.id.code, "4321");
        click(verify.findViewById(R.id.next));
        await(verify::isFinishing);
        assertTrue(requested("GET /user/checkVerificationCode/forget/13800000000/4321"));

        // Each screen is built on its own, so the verify screen's result is handed back to safe by
        // hand, which then starts the password screen.
        shadowOf(safe).receiveResult(verifyStart.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        IntentForResult passwordStart = startedFrom(safe, PasswordActivity.class);
        PasswordActivity password = open(PasswordActivity.class, passwordStart.intent);
        type(password, R.id.password, "newpass88");
        // The confirmation differs in its last digit, so the mismatch message shows and the screen
        // stays open.
        type(password, R.id.confirm, "newpass89");
        click(password.findViewById(R.id.ok));
        assertTrue(shows("两次输入的密码不一致"));
        type(password, R.id.confirm, "newpass88");
        click(password.findViewById(R.id.ok));
        // Valid input finishes the password screen at once with no request of its own. The change
        // request is sent from safe once it receives this result.
        assertTrue(password.isFinishing());

        shadowOf(safe).receiveResult(passwordStart.intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
        await(() -> shows("密码修改成功"));
        // findFirst().get() throws if no change request was recorded; the assertion message is the
        // request line itself.
        String sent = backend.requests().stream().filter(r -> r.startsWith("PUT /user/changePassword")).findFirst().get();
        assertTrue(sent, sent.contains("\"mobile\":\"13800000000\"") && sent.contains("\"code\":\"4321\"") && sent.contains("\"password\":\"newpass88\""));
    }

    // a forgotten password, from the login screen: the verified phone and code go with the new password, and the
    // login form gets the phone back.
    @Test
    public void resetForgottenPasswordFromLogin() throws Exception {
        // No signIn: the forgotten-password flow starts from the login screen without a session.
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login.findViewById(R.id.forget));
        IntentForResult verifyStart = startedFrom(login, VerifyCodeActivity.class);
        assertEquals(VerifyCodeActivity.TYPE_FORGET, verifyStart.intent.getStringExtra("TYPE"));
        // The verify screen is never opened; its result, phone plus code, is faked. The login
        // screen then starts the password screen in reset mode.
        shadowOf(login).receiveResult(verifyStart.intent, Activity.RESULT_OK,
                new Intent().putExtra(VerifyCodeActivity.PHONE, "13800000000").putExtra(VerifyCodeActivity.CODE, "1357"));
        IntentForResult passwordStart = startedFrom(login, PasswordActivity.class);
        assertEquals(PasswordActivity.TYPE_RESET, passwordStart.intent.getIntExtra("TYPE", 0));
        // The faked password result is what makes login send the change with the phone and code it
        // kept from the verify step.
        shadowOf(login).receiveResult(passwordStart.intent, Activity.RESULT_OK, new Intent().putExtra(PasswordActivity.PASSWORD, "resetpass1"));
        await(() -> shows("密码已重置，请登录"));
        String sent = backend.requests("PUT /user/changePassword").get(0);
        assertTrue(sent, sent.startsWith("PUT /user/changePassword") && sent.contains("\"mobile\":\"13800000000\"")
                && sent.contains("\"code\":\"1357\"") && sent.contains("\"password\":\"resetpass1\""));
        // The verified phone is written back into the login form's phone field.
        assertEquals("13800000000", ((TextView) login.findViewById(R.id.phone)).getText().toString());
    }

    // the start's prompt for a user without a phone → verify a number → set a password → the phone is bound and the M-number shown.
    @Test
    public void bindPhoneFromTheStartPrompt() throws Exception {
        // Registered before the main screen opens, so the bind request gets M30003 back.
        backend.answer("PUT /user/updateUserInfo", reply("{\"mzOpenId\":\"M30003\"}"));
        signIn("", 0);
        // Built with a default intent; the phone prompt appears because the user from signIn("")
        // has no phone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(dialog(main, VerifyPhoneDialog.class).findViewById(R.id.yes));
        // BindPhoneActivity starts the verify screen as soon as it opens; the next line reads that
        // start without any click.
        BindPhoneActivity bind = open(BindPhoneActivity.class, startedFrom(main, BindPhoneActivity.class).intent);

        IntentForResult verifyStart = startedFrom(bind, VerifyCodeActivity.class);
        assertEquals(VerifyCodeActivity.TYPE_BIND, verifyStart.intent.getStringExtra("TYPE"));
        shadowOf(bind).receiveResult(verifyStart.intent, Activity.RESULT_OK,
                new Intent().putExtra(VerifyCodeActivity.PHONE, "13900000000").putExtra(VerifyCodeActivity.CODE, "5678"));
        IntentForResult passwordStart = startedFrom(bind, PasswordActivity.class);
        shadowOf(bind).receiveResult(passwordStart.intent, Activity.RESULT_OK, new Intent().putExtra(PasswordActivity.PASSWORD, "bindpass1"));

        // The bind request is asynchronous; the M-number screen starts only after its answer.
        await(() -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        assertEquals("M30003", startedFrom(bind, MzActivity.class).intent.getStringExtra("MZ"));
        String sent = backend.requests().stream().filter(r -> r.startsWith("PUT /user/updateUserInfo")).findFirst().get();
        assertTrue(sent, sent.contains("\"mobile\":\"13900000000\"") && sent.contains("bindpass1"));
        // The session itself now holds the new phone and M-number, not just the result intent.
        assertTrue(SessionManager.getSelf().hasPhone());
        assertEquals("M30003", SessionManager.getSelf().mz);
        assertEquals("13900000000", shadowOf(bind).getResultIntent().getStringExtra(BindPhoneActivity.PHONE));
    }

    // a bind the server refuses ends the flow: the screen closes and hands the server's reason back.
    @Test
    public void bindPhoneRefusedClosesWithTheReason() throws Exception {
        // Code 500 with an info text and no data is the refusal; its info must come back as the
        // error extra.
        backend.answer("PUT /user/updateUserInfo", "{\"code\":500,\"info\":\"该手机号已绑定其他账号\"}");
        signIn("", 0);
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        IntentForResult verifyStart = startedFrom(bind, VerifyCodeActivity.class);
        // No CODE extra is given; the flow still goes on to the password step.
        shadowOf(bind).receiveResult(verifyStart.intent, Activity.RESULT_OK, new Intent().putExtra(VerifyCodeActivity.PHONE, "13900000000"));
        IntentForResult passwordStart = startedFrom(bind, PasswordActivity.class);
        shadowOf(bind).receiveResult(passwordStart.intent, Activity.RESULT_OK, new Intent().putExtra(PasswordActivity.PASSWORD, "bindpass1"));

        await(bind::isFinishing);
        // A refused bind ends with RESULT_CANCELED, and the error extra carries the server's info
        // text unchanged.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
        assertEquals("该手机号已绑定其他账号", shadowOf(bind).getResultIntent().getStringExtra(BindPhoneActivity.ERROR));
    }

    // changing a bound phone: the new number gets a code, the code is checked, the number is changed and kept.
    @Test
    public void changePhone() throws Exception {
        signIn("13800000000", 0);
        ChangePhoneActivity screen = open(ChangePhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class).putExtra(ChangePhoneActivity.PHONE, "13800000000"));
        // The one phone field serves both steps: first it takes the new number, then, once its
        // hint changes, the code.
        type(screen, R.id.phone, "13700000000");
        click(screen.findViewById(R.id.titleRight));
        // The code request puts 86- before the number, while the check request below uses the bare
        // number.
        await(() -> requested("GET /user/getBindVerificationCode/86-13700000000"));
        await(() -> ((TextView) screen.findViewById(R.id.phone)).getHint().toString().contains("验证码"));
        // titleRight is clicked again after the code is typed, now as the submit button.
        type(screen, R.id.phone, "2468");
        click(screen.findViewById(R.id.titleRight));
        await(screen::isFinishing);
        assertTrue(requested("GET /user/checkVerificationCode/bind/13700000000/2468"));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("PUT /user/bindMobile") && r.contains("13700000000")));
        // After the bind, the session's phone is the new number.
        assertEquals("13700000000", SessionManager.getSelf().phone);
        assertEquals("13700000000", shadowOf(screen).getResultIntent().getStringExtra(ChangePhoneActivity.PHONE));
    }

    private void logOutFromSetup(SetupActivity setup) {
        // The logout click shows a LogoutDialog, and yes is clicked inside it. Both callers then
        // check different outcomes.
        click(setup.findViewById(R.id.logout));
        click(dialog(setup, LogoutDialog.class).findViewById(R.id.yes));
    }

    // settings → log out → yes: the server is told, the session becomes a guest's, the screen closes.
    @Test
    public void logout() throws Exception {
        signIn("13800000000", 0);
        SetupActivity setup = open(SetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
        logOutFromSetup(setup);
        await(() -> requested("PUT /user/logout"));
        assertTrue(setup.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
        // Logging out clears the stored self_uuid to an empty string.
        assertEquals("", MMKVHelper.get("self_uuid", ""));
    }

    // a VIP with a book not yet synced is warned and stays logged in.
    @Test
    public void vipWithUnsyncedBooksIsWarnedBeforeLogout() throws Exception {
        // userType 1 is the VIP case here; 0 elsewhere is the non-VIP one.
        signIn("13800000000", 1);
        // The book is created after signIn, so it belongs to this user and has never been synced.
        BookDao.getInstance().createBook("未同步的书");
        SetupActivity setup = open(SetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
        logOutFromSetup(setup);
        assertTrue(shows("当前设备的书籍数据还没有同步到云端"));
        // Waits half a second so any delayed logout would have run before the checks that none
        // did.
        idle(500);
        assertTrue(SessionManager.isLoggedIn());
        assertFalse(requested("PUT /user/logout"));
        assertFalse(setup.isFinishing());
    }

    // a gesture drawn twice (the same) is saved on the server and in the session; when a screen starts next, the lock
    // asks for it, refuses a wrong one and lets the right one in. (Fingerprint unlock needs a device's sensor: not tested.)
    @Test
    public void gestureLockIsSetThenAskedFor() throws Exception {
        signIn("13800000000", 0);
        AccountSafeActivity safe = open(AccountSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        click(safe.findViewById(R.id.lockWrapper));
        Intent openLock = startedFrom(safe, LockActivity.class).intent;
        assertEquals(LockActivity.OPEN, openLock.getIntExtra(LockActivity.TYPE, 0));
        LockActivity lock = open(LockActivity.class, openLock);
        // Dots 0, 1, 2 are the top row and 4 the center; the saved value below is these dot
        // numbers in order, "0124".
        draw(lock, 0, 1, 2, 4);
        assertTrue(shows("再次输入手势密码"));
        draw(lock, 0, 1, 2, 4);
        // The second, matching drawing saves the gesture and closes the lock screen.
        await(lock::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("PUT /user/updateUserInfo") && r.contains("\"lock\":\"0124\"")));
        assertTrue(SessionManager.getSelf().locked());

        // The app registers this hook at its start; the hook is process-wide, so it is registered again for this test's app.
        ReflectionHelpers.setStaticField(LockActivity.class, "lockCallbacks", null);
        // skipNext is cleared too, so state left by the first lock screen cannot affect the check
        // that follows.
        ReflectionHelpers.setStaticField(LockActivity.class, "skipNext", false);
        LockActivity.listener(RuntimeEnvironment.getApplication());
        SetupActivity setup = open(SetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
        // Opening the settings screen makes the hook start a lock screen in SECURITY mode. It is
        // read from the application's started list.
        Intent asked = lastStarted();
        assertEquals(LockActivity.SECURITY, asked.getIntExtra(LockActivity.TYPE, 0));
        LockActivity security = open(LockActivity.class, asked);
        assertFalse(shows(security.getWindow().getDecorView(), "返回")); // no way back past the lock: its back goes, and its word with it
        // "012" stops one dot short of the saved pattern, so it is refused and the screen stays.
        draw(security, 0, 1, 2);
        assertTrue(shows("密码不正确"));
        draw(security, 0, 1, 2, 4);
        // The right pattern finishes the lock screen at once with RESULT_OK.
        assertTrue(security.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
    }

    // the lock screen asked for is left with Home and opened again: it is still the one to unlock, no second one stacks on it.
    @Test
    public void lockScreenLeftAndReopenedIsAskedOnce() throws Exception {
        // Setting lock on the live session object turns the lock on without any server call.
        signIn("13800000000", 0).lock = "0124";
        ReflectionHelpers.setStaticField(LockActivity.class, "lockCallbacks", null);
        ReflectionHelpers.setStaticField(LockActivity.class, "skipNext", false);
        LockActivity.listener(RuntimeEnvironment.getApplication());
        open(SetupActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
        Intent asked = lastStarted();
        assertEquals(LockActivity.SECURITY, asked.getIntExtra(LockActivity.TYPE, 0));
        ActivityController<LockActivity> security = Robolectric.buildActivity(LockActivity.class, asked).setup();

        // The app's process is reported as cached while the lock screen stops, then as foreground
        // before it restarts, as Home and return would look.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        security.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        security.restart().resume();
        // Null means coming back started no second lock screen.
        assertNull(lastStarted());
    }

    // a changed nickname is saved to the server and the session; a one-character one is refused unsent.
    @Test
    public void editProfile() throws Exception {
        signIn("13800000000", 0);
        ProfileActivity profile = open(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        TextView nickname = profile.findViewById(R.id.nickname);
        // The nickname field is filled asynchronously from the session.
        await(() -> "青禾".equals(nickname.getText().toString()));
        // A one-character nickname is refused before any request.
        nickname.setText("新");
        click(profile.findViewById(R.id.titleRight));
        assertTrue(shows("昵称不得低于二个字符"));
        assertFalse(requested("PUT /user/updateUserInfo"));

        nickname.setText("新笔名");
        // A three-character nickname passes, is sent, and closes the screen with RESULT_OK.
        click(profile.findViewById(R.id.titleRight));
        await(profile::isFinishing);
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("PUT /user/updateUserInfo") && r.contains("\"nickName\":\"新笔名\"")));
        assertEquals("新笔名", SessionManager.getSelf().nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    // a line break typed inside a signature that already has the most breaks is taken back; the text stays whole.
    @Test
    public void signatureKeepsItsTextAtTheLineLimit() throws Exception {
        signIn("13800000000", 0);
        // Six lines joined by five breaks.
        String sign = "一\n二\n三\n四\n五\n六";
        com.weldalin.mzcz.mvp.view.community.self.profile.ProfileSignActivity screen = open(
                com.weldalin.mzcz.mvp.view.community.self.profile.ProfileSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.weldalin.mzcz.mvp.view.community.self.profile.ProfileSignActivity.class)
                        .putExtra(com.weldalin.mzcz.mvp.view.community.self.profile.ProfileSignActivity.SIGN, sign));
        EditText edit = screen.findViewById(R.id.sign);
        edit.setSelection(1);
        // The break goes into the Editable directly, not by key press. The screen's own handling
        // must remove it for the text to stay equal to sign.
        edit.getText().insert(1, "\n");
        assertEquals(sign, edit.getText().toString());
    }

    /** Picks this file in the gallery that the profile's avatar opens. */
    private static void pickAvatar(ProfileActivity profile, File file) {
        click(profile.findViewById(R.id.avatar));
        // The avatar click must start a GET_CONTENT pick; its result is faked with a file Uri.
        IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the screen handle the picked file before the caller checks for the VIP offer or an
        // upload.
        idle(0);
    }

    // a GIF avatar needs VIP: others get the VIP offer and nothing is uploaded; a VIP's GIF is uploaded uncropped.
    @Test
    public void gifAvatarNeedsVip() throws Exception {
        // The file is written into the app's cache dir and used for both users.
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.gif");
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'});
        signIn("13800000000", 0);
        ProfileActivity profile = open(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        pickAvatar(profile, gif);
        assertTrue(shows("开通会员即可使用gif头像噢～"));
        // Waits so that a delayed upload would have been recorded before the check that none was.
        idle(500);
        assertFalse(requested("POST /imageResource/uploadImg"));

        // A new VIP user with the same phone gets a fresh uuid, and a fresh profile screen is
        // opened for it.
        signIn("13800000000", 1);
        ProfileActivity vip = open(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        pickAvatar(vip, gif);
        await(() -> requested("POST /imageResource/uploadImg"));
    }

    // account security opens each setting's screen; fingerprint unlock needs the gesture lock first, then a sensor
    // this device lacks.
    @Test
    public void accountSecurityOpensEachSetting() throws Exception {
        // The user is kept so the lock can be switched on later without the server.
        SelfInfo self = signIn("13800000000", 0);
        AccountSafeActivity safe = open(AccountSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        click(safe.findViewById(R.id.modifyPhone));
        // The change-phone screen starts for a result with the bound phone, so it is read from the
        // for-result list.
        assertEquals("13800000000", startedFrom(safe, ChangePhoneActivity.class).intent.getStringExtra(ChangePhoneActivity.PHONE));
        click(safe.findViewById(R.id.accountManager));
        // The next settings start as plain screens and are read from the application's list with
        // lastStarted.
        assertEquals(AccountBindingActivity.class.getName(), lastStarted().getComponent().getClassName());
        click(safe.findViewById(R.id.alipay));
        assertEquals(AlipayBindingActivity.class.getName(), lastStarted().getComponent().getClassName());
        click(safe.findViewById(R.id.certification));
        assertEquals(CertificationActivity.class.getName(), lastStarted().getComponent().getClassName());

        // With no lock set, the fingerprint switch asks for the gesture lock first.
        click(safe.findViewById(R.id.fingerprintWrapper));
        assertTrue(shows("请先开启密码锁。"));
        self.lock = "0124";
        // A new screen is opened after setting the lock, so the fingerprint check sees a locked
        // user.
        AccountSafeActivity locked = open(AccountSafeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        click(locked.findViewById(R.id.fingerprintWrapper));
        assertTrue(shows("您的手机不支持指纹解锁。"));
        // With no sensor, the fingerprint setting stays off.
        assertEquals(false, MMKVHelper.get("SP_LOCK_FINGERPRINT", false));
    }
}
