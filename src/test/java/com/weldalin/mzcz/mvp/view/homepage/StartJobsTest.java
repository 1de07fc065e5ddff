package com.weldalin.mzcz.mvp.view.homepage;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.appupdate.UpdateManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.common.AboutActivity;
import com.weldalin.mzcz.mvp.view.common.setup.WelcomeActivity;
import com.weldalin.mzcz.mvp.view.community.CommunityHomeFragment;
import com.weldalin.mzcz.mvp.view.community.discover.DiscoverFragment;
import com.weldalin.mzcz.mvp.view.homepage.menu.SideMenuFragment;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.TokenExpireDialog;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start chain (splash, guide, main screen with its tabs and drawer) through the real BaseApp. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        backend.shutdown();
    }

    /** The next screen the app opened, or null. */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the splash and waits for the screen its start work opens. */
    private static Intent startApp(ActivityController<SplashActivity> splash) throws InterruptedException {
        splash.setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = started()) != null);
        return next[0];
    }

    // the first start runs the start work and shows the guide, after which the main screen opens; later starts
    // go straight to it; an upgrade from an old version migrates the local data and shows the guide again.
    @Test
    public void launch() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        Intent guide = startApp(splash);
        assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(15, (int) MMKVHelper.get("SP_VERSION_NUMBER", 0));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        click(welcome.findViewById(R.id.skip));
        assertTrue(welcome.isFinishing());
        shadowOf(splash.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        assertEquals(MainActivity.class.getName(), startApp(Robolectric.buildActivity(SplashActivity.class)).getComponent().getClassName());

        MMKVHelper.put("SP_VERSION_NUMBER", 3);
        assertEquals(WelcomeActivity.class.getName(), startApp(Robolectric.buildActivity(SplashActivity.class)).getComponent().getClassName());
        assertEquals(3, (int) MMKVHelper.get("SP_BOOKSHELF_DISPLAY", 0));
        assertEquals(15, (int) MMKVHelper.get("SP_VERSION_NUMBER", 0));
    }

    // while a newer version is pending, the app stays at the splash and asks for the update.
    @Test
    public void pendingUpdateKeepsTheAppAtTheSplash() throws Exception {
        UpdateManager.cacheVersion(Integer.MAX_VALUE, "{}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shows(splash.getString(R.string.start_upgrade)));
        await(() -> backend.requests().stream().anyMatch(r -> r.startsWith("GET /version/getVersionInfo")));
        idle(2000);
        assertNull(started());
        assertFalse(splash.isFinishing());
    }

    // About replays the guide, which back then leaves; the first-run guide can only be skipped.
    @Test
    public void replayGuide() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about.findViewById(R.id.welcome));
        Intent replay = started();
        assertEquals(com.weldalin.mzcz.mvp.view.launcher.WelcomeActivity.class.getName(), replay.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(com.weldalin.mzcz.mvp.view.launcher.WelcomeActivity.class, replay).setup().get();
        guide.onBackPressed();
        assertTrue(guide.isFinishing());

        Activity firstRun = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        firstRun.onBackPressed();
        assertFalse(firstRun.isFinishing());
        assertFalse((Boolean) MMKVHelper.get("SP_START_WELCOME", true));
    }

    // the main screen opens on the writing tab; the tabs switch pages (the spelling tab sends a guest to log in)
    // and the avatar of the discover page opens the side drawer, which back closes.
    @Test
    public void tabsAndDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        View book = main.findViewById(R.id.tabBook), spelling = main.findViewById(R.id.tabSpelling), discover = main.findViewById(R.id.tabDiscover);
        assertTrue(book.isSelected());
        click(discover);
        assertTrue(discover.isSelected());
        assertFalse(book.isSelected());
        click(spelling);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(spelling.isSelected());

        Fragment home = main.getSupportFragmentManager().findFragmentByTag(CommunityHomeFragment.class.getName());
        Fragment page = home.getChildFragmentManager().findFragmentByTag(DiscoverFragment.class.getName());
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        click(page.requireView().findViewById(R.id.avatar));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    /** The drawer slides in draw passes, which the host does not run: the frames of half a second. */
    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 30; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    // a logged-in user whose token is gone gets the expiry dialog, which leads to login and closes once the
    // token is valid again.
    @Test
    public void expiredTokenLeadsToLogin() {
        SessionManager.getSelf().uuid = "user-a8";
        SessionManager.getSelf().token = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag(TokenExpireDialog.class.getName());
        assertNotNull(dialog);
        click(dialog.requireDialog().findViewById(R.id.ok));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        main.pause().resume();
        assertTrue(dialog.isAdded());
        SessionManager.getSelf().token = "token-a8";
        main.pause().resume();
        idle(0);
        assertFalse(dialog.isAdded());
    }

    // an answer that the token has expired (402) ends the session: the main screen offers the re-login.
    @Test
    public void expiredTokenAnswerOffersLogin() throws Exception {
        Screens.signIn("3");
        backend.answer("GET /banner/getBannerList", "{\"code\":402,\"info\":\"登录已过期\",\"data\":null}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(TokenExpireDialog.class.getName()) != null);
        assertFalse(SessionManager.getSelf().tokenValid());
    }

    // the side drawer of a writer without an M number shows no 码字号 line.
    @Test
    public void drawerOfAWriterWithoutMNumber() {
        Screens.signIn("3");
        SessionManager.getSelf().mz = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag(SideMenuFragment.class.getName());
        assertEquals("", ((TextView) menu.requireView().findViewById(R.id.mz)).getText().toString());
    }

    // after a login the main screen asks for a spelling room to return to; an account in none gets no dialog.
    @Test
    public void accountInNoRoomGetsNoReconnectDialog() throws Exception {
        Screens.signIn("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> backend.requests().stream().anyMatch(r -> r.startsWith("POST /user/room/enterRoomByReconnect")));
        long end = System.currentTimeMillis() + 5000;
        await(() -> System.currentTimeMillis() > end || main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getName().contains(".spelling.")));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) assertFalse(f.toString(), f.getClass().getName().contains(".spelling."));
        assertFalse(shows("拼字超时处罚"));
    }

    // a spelling link opens the main screen on 接龙; an opened push with a bookshelf link, the app open,
    // brings it back to 创作.
    @Test
    public void linksOpenTheirTabs() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mzcz://spelling"))).setup();
        idle(1000);
        assertTrue(main.get().findViewById(R.id.tabSpelling).isSelected());
        String pkg = main.get().getPackageName();
        main.get().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(pkg).addCategory(pkg)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"notice\",\"openScheme\":\"mzcz://bookshelf\"}"));
        idle(0);
        main.newIntent(started());
        idle(1000);
        assertTrue(main.get().findViewById(R.id.tabBook).isSelected());
    }
}
