/*
 * Drives the login screen through its fields and buttons against a LocalBackend started for each
 * test, then checks the screen's result, the requests the backend recorded and the session that
 * SessionManager keeps. Each backend answer is registered before the click that sends its request,
 * and tearDown runs Screens.settle before the backend shuts down. The three tests cover three
 * outcomes: an accepted login, the ways a login is refused, and a third-party login.
 */
package com.weldalin.mzcz.login;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in through the login screen, its presenter and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private LocalBackend backend;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // setup() takes the activity through create, start and resume, so the fields and buttons
        // the tests look up already exist.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    private void logIn(String phone, String password) {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        click(screen.findViewById(R.id.login));
    }

    /**
     * The info value is quoted but data is inserted raw, so callers pass JSON text: reply(1001,
     * "密码错误", "null") gives {"code":1001,"info":"密码错误","data":null}.
     */
    private static String reply(int code, String info, String data) {
        return "{\"code\":" + code + ",\"info\":\"" + info + "\",\"data\":" + data + "}";
    }

    // phone and password log in; the server's token and profile make the session, which the next start loads.
    @Test
    public void passwordLogin() throws Exception {
        backend.answer("POST /user/login", reply(200, "ok", "{\"token\":{\"uuid\":\"user-a3\",\"token\":\"token-a3\",\"expiresIn\":7200,\"createTime\":1000}}"));
        backend.answer("GET /user/getCurrentUser", reply(200, "ok", "{\"uuid\":\"user-a3\",\"nickName\":\"青禾\",\"mobile\":\"13800000000\","
                + "\"createTime\":1000,\"bgImageUrlList\":\"\",\"invitationSetting\":\"{}\"}"));
        logIn("13800000000", "secret");
        // The login answer arrives asynchronously, so the test waits until the screen has finished
        // itself before reading its result code.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(backend.requests("POST /user/login").get(0).contains("\"mobile\":\"13800000000\""));
        // A successful login also fetches the system config, so the recorded requests must include
        // that GET.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /systemConfig/getSystemConfig")));
        // Reading the session back from storage means the asserts below check what was saved, not
        // only what is held in memory.
        SessionManager.loadSelf();
        assertEquals("user-a3", SessionManager.getUuid());
        assertEquals("token-a3", SessionManager.getSelf().token);
        assertEquals("青禾", SessionManager.getSelf().nickname);
        assertTrue(SessionManager.getSelf().hasPhone());
    }

    // a malformed number is not sent; the server's refusal and a stopped account are shown, and no one is logged in.
    @Test
    public void refusedLogin() throws Exception {
        logIn("138", "secret");
        // This check needs no await: the malformed number is refused on the screen and no request
        // is sent.
        assertTrue(shows("手机号格式不正确"));
        backend.answer("POST /user/login", reply(1001, "密码错误", "null"));
        logIn("13800000000", "wrong");
        await(() -> shows("密码错误"));
        backend.answer("POST /user/login", reply(1901, "账号已停用至明天", "null"));
        logIn("13800000000", "secret");
        await(() -> shows("账号已停用至明天"));
        // Only the wrong-password and stopped-account attempts reached the backend, so the count
        // is 2; the "138" attempt is not among them.
        assertEquals(2, backend.requests().stream().filter(r -> r.startsWith("POST /user/login")).count());
        assertFalse(screen.isFinishing());
        assertFalse(SessionManager.isLoggedIn());
    }

    // WeChat, QQ and Weibo sign-in need their apps, which this device lacks: the screen says so and sends no login.
    @Test
    public void thirdPartyLoginReportsTheMissingApp() {
        click(screen.findViewById(R.id.wechat));
        assertTrue(shows("没有安装该应用"));
        // Neither the password endpoint nor the third-party endpoint may have been called.
        assertTrue(backend.requests("POST /user/login", "POST /user/authLogin").isEmpty());
        assertFalse(screen.isFinishing());
    }
}
