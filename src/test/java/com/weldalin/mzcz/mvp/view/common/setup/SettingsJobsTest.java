package com.weldalin.mzcz.mvp.view.common.setup;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.click;
import static com.weldalin.mzcz.Screens.idle;
import static com.weldalin.mzcz.Screens.shows;
import static com.weldalin.mzcz.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.BookSpaceVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.dto.SelfDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.backup.FaceRecordCache;
import com.weldalin.mzcz.mvp.view.common.AboutActivity;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.post.CommunityPostActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.RemindActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.SpellingSetupActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.WriteSetupActivity;
import com.weldalin.mzcz.mvp.view.community.self.setup.backup.EmailBackupActivity;
import com.weldalin.mzcz.mvp.view.write.book.cloud.CloudActivity;
import com.weldalin.mzcz.lib.push.PushReceiver;
import com.weldalin.mzcz.mvp.model.biz.AppLifecycle;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.WeekSelectDialog;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.sync.SyncManager;

import cn.jpush.android.api.JPushInterface;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The settings screens (area S) and the settings-side jobs they lead to: email backup, reminder, cloud quota, levels. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        backend.shutdown();
    }

    /**
     * Logs in a writer of this level and user type (0: no VIP), with an M number or none, as the login leaves one; the
     * server's profile of the writer says the same.
     */
    private SelfInfo signIn(String level, int userType, String mz) {
        String profile = "{\"uuid\":\"setter-" + System.nanoTime() + "\",\"userLevel\":\"" + level + "\",\"userType\":" + userType
                + (mz == null ? "" : ",\"mzOpenId\":\"" + mz + "\"") + ",\"bgImageUrlList\":\"\",\"invitationSetting\":\"{}\"}";
        backend.answer("GET /user/getCurrentUser", "{\"code\":200,\"info\":\"ok\",\"data\":" + profile + "}");
        SelfDto dto = new Gson().fromJson(profile, SelfDto.class);
        SessionManager.applySelfDto(dto);
        SessionManager.getSelf().token = "token";
        SessionManager.saveSelf();
        MMKVHelper.put("self_uuid", dto.uuid);
        return SessionManager.getSelf();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private boolean requested(String start) {
        return backend.requests().stream().anyMatch(r -> r.startsWith(start));
    }

    private long count(String start) {
        return backend.requests().stream().filter(r -> r.startsWith(start)).count();
    }

    private static DialogFragment dialog(FragmentActivity screen) throws InterruptedException {
        DialogFragment[] found = new DialogFragment[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) found[0] = (DialogFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // the settings show the cache size and clearing it deletes the cached files; "about" opens the about screen.
    @Test
    public void clearCacheAndAbout() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[20 * 1024]);
        }
        SetupActivity screen = Robolectric.buildActivity(SetupActivity.class).setup().get();
        TextView size = screen.findViewById(R.id.cache);
        await(() -> size.getText().length() > 0);
        String before = size.getText().toString();
        click(screen.findViewById(R.id.cacheWrapper));
        await(() -> !cached.exists() && !before.equals(size.getText().toString()));

        click(screen.findViewById(R.id.about));
        assertEquals(AboutActivity.class.getName(), screenOf(started()));
    }

    // the privacy screen counts the blacklist; hiding one's browsing needs level 16 or a year VIP: below it the
    // offer shows and nothing is sent, at level 16 the setting reaches the server and is kept.
    @Test
    public void privacyHideBrowsingNeedsLevel16() throws Exception {
        SelfInfo self = signIn("15", 1, "10086");
        PrivacySetupActivity screen = Robolectric.buildActivity(PrivacySetupActivity.class).setup().get();
        await(() -> requested("GET /blacklist/findBlacklistCount?uuid=" + self.uuid));
        click(screen.findViewById(R.id.hideBrowseWrapper));
        await(() -> shows("等级不足，请先升至16级或开通年费会员即可隐身浏览噢"));
        assertFalse(requested("POST /systemSetting/updateUserSetting"));

        self.level = "16";
        click(screen.findViewById(R.id.hideBrowseWrapper));
        Switch hide = screen.findViewById(R.id.hideBrowse);
        await(hide::isChecked);
        assertTrue(requested("POST /systemSetting/updateUserSetting {\"hideBrowseCircle\":\"on\"}"));
        assertEquals("on", SetupRepository.loadAppSetup().hideBrowseCircle);

        click(screen.findViewById(R.id.textFriendsShield));
        assertEquals(FriendsShieldListActivity.class.getName(), screenOf(started()));
    }

    // on the blacklist two users are taken off one after the other before the server answers; each answer drops its own row.
    @Test
    public void blacklistRemovalsDropTheirOwnRows() throws Exception {
        signIn("1", 0, "10086");
        backend.answer("GET /blacklist/blacklistInfo", "{\"code\":200,\"info\":\"ok\",\"data\":{\"blacklistVOS\":{\"list\":["
                + "{\"blackedUuid\":\"b1\",\"blackedNickname\":\"甲\"},{\"blackedUuid\":\"b2\",\"blackedNickname\":\"乙\"},"
                + "{\"blackedUuid\":\"b3\",\"blackedNickname\":\"丙\"}]}}}");
        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class).putExtra("num", 3)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 3);
        View first = list.getChildAt(0).findViewById(R.id.switchBlack), second = list.getChildAt(1).findViewById(R.id.switchBlack);
        ViewUtils2.resetClickState();
        first.performClick();
        ViewUtils2.resetClickState();
        second.performClick();
        await(() -> count("DELETE /blacklist/removeBlackedUuid") == 2 && list.getAdapter().getItemCount() == 1);
        idle(0);
        assertEquals("丙", ((TextView) list.getChildAt(0).findViewById(R.id.nickName)).getText().toString());
    }

    // the writing settings open from the settings hub; the Wi-Fi-only switch is kept in the sync setup, and the
    // rows open email backup, spelling settings and the reminder, whose answer turns the reminder text on.
    @Test
    public void writeSettingsHub() throws Exception {
        signIn("1", 0, "10086");
        SetupActivity hub = Robolectric.buildActivity(SetupActivity.class).setup().get();
        click(hub.findViewById(R.id.writeSetup));
        assertEquals(WriteSetupActivity.class.getName(), screenOf(started()));

        SyncManager.getInstance().reset(); // the writer's own setup, as the login's mode change loads it
        SyncManager.getInstance().getSetup().setWifiSync(false);
        WriteSetupActivity screen = Robolectric.buildActivity(WriteSetupActivity.class).setup().get();
        Switch wifi = screen.findViewById(R.id.wifiSync);
        assertFalse(wifi.isChecked());
        Map<Integer, Boolean> turned = switches(screen.getWindow().getDecorView(), true, new HashMap<>());
        SyncManager.getInstance().reset();
        assertTrue(SyncManager.getInstance().getSetup().isWifiSync());
        // Every switch the screen shows keeps its turn when the screen opens again.
        assertEquals(turned, switches(Robolectric.buildActivity(WriteSetupActivity.class).setup().get().getWindow().getDecorView(), false, new HashMap<>()));

        click(screen.findViewById(R.id.email));
        assertEquals(EmailBackupActivity.class.getName(), screenOf(started()));
        click(screen.findViewById(R.id.spelling));
        assertEquals(SpellingSetupActivity.class.getName(), screenOf(started()));
        click(screen.findViewById(R.id.remindWrapper));
        Intent remind = started();
        assertEquals(RemindActivity.class.getName(), screenOf(remind));
        TextView remindText = screen.findViewById(R.id.remind);
        assertEquals(screen.getString(R.string.close), remindText.getText().toString());
        shadowOf(screen).receiveResult(remind, Activity.RESULT_OK, new Intent().putExtra(RemindActivity.TIMESTAMP, 1000L));
        assertEquals(screen.getString(R.string.open), remindText.getText().toString());
    }

    /** The shown switches under v by id, with their states after a tap on each if turn. */
    private static Map<Integer, Boolean> switches(View v, boolean turn, Map<Integer, Boolean> found) {
        if (v instanceof Switch && v.isShown()) {
            if (turn) v.performClick();
            found.put(v.getId(), ((Switch) v).isChecked());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) switches(((ViewGroup) v).getChildAt(i), turn, found);
        return found;
    }

    // the font size chosen from the settings is kept under app_font_size (which the next start hands to AutoSize)
    // and shown again; the settings then say it applies on the next start.
    @Test
    public void appFontSize() throws Exception {
        SetupActivity hub = Robolectric.buildActivity(SetupActivity.class).setup().get();
        click(hub.findViewById(R.id.fontSize));
        Intent open = started();
        assertEquals(FontSizeActivity.class.getName(), screenOf(open));
        FontSizeActivity screen = Robolectric.buildActivity(FontSizeActivity.class, open).setup().get();
        assertEquals(R.id.fontNormal, ((RadioGroup) screen.findViewById(R.id.group)).getCheckedRadioButtonId());
        click(screen.findViewById(R.id.fontLarge));
        assertEquals(1.15F, (Float) MMKVHelper.get("app_font_size", 0.0F), 0.001F);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        FontSizeActivity again = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        assertEquals(R.id.fontLarge, ((RadioGroup) again.findViewById(R.id.group)).getCheckedRadioButtonId());

        shadowOf(hub).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> shows("设置成功，下次启动APP生效"));
    }

    // a new address typed in the dialog (a malformed one is refused there) is sent with the backup state and
    // kept in the profile; switching the backup on is sent too, after which the address can't be changed.
    @Test
    public void emailBackup() throws Exception {
        signIn("1", 0, "10086");
        EmailBackupActivity screen = Robolectric.buildActivity(EmailBackupActivity.class).setup().get();
        click(screen.findViewById(R.id.emailStatusWrapper)); // no address yet: asks for one
        DialogFragment dialog = dialog(screen);
        EditText input = dialog.getDialog().findViewById(R.id.email);
        input.setText("writer@");
        click(dialog.getDialog().findViewById(R.id.ok));
        assertEquals("邮箱格式不正确", ((TextView) dialog.getDialog().findViewById(R.id.tips)).getText().toString());
        input.setText("writer@example.com");
        click(dialog.getDialog().findViewById(R.id.ok));
        TextView email = screen.findViewById(R.id.email);
        await(() -> "writer@example.com".equals(email.getText().toString()));
        assertTrue(requested("POST /systemSetting/updateUserSetting {\"email\":\"writer@example.com\",\"emailNotify\":false}"));

        click(screen.findViewById(R.id.emailStatusWrapper));
        Switch status = screen.findViewById(R.id.emailStatus);
        await(status::isChecked);
        assertTrue(requested("POST /systemSetting/updateUserSetting {\"email\":\"writer@example.com\",\"emailNotify\":true}"));
        SessionManager.loadSelf();
        assertEquals("writer@example.com", SessionManager.getSelf().email);
        assertTrue(SessionManager.getSelf().emailStatus);
        click(screen.findViewById(R.id.emailWrapper));
        await(() -> shows("请关闭邮箱存稿后，再修改邮箱"));
    }

    // a spelling invite setting goes to the server as the whole setup with that one flag turned, and the switch
    // and profile follow; without an M number the screen asks to bind one and sends nothing.
    @Test
    public void spellingPrivacy() throws Exception {
        signIn("1", 0, null);
        SpellingSetupActivity unbound = Robolectric.buildActivity(SpellingSetupActivity.class).setup().get();
        click(unbound.findViewById(R.id.allowFollowWrapper));
        await(() -> shows("只有绑定了M号之后才能够修改邀请设置"));
        assertFalse(requested("POST /user/room/updateInvitationConfigV2"));

        signIn("1", 0, "10086");
        SpellingSetupActivity screen = Robolectric.buildActivity(SpellingSetupActivity.class).setup().get();
        click(screen.findViewById(R.id.allowFollowWrapper));
        Switch follow = screen.findViewById(R.id.allowFollow);
        await(follow::isChecked);
        String sent = backend.requests().stream().filter(r -> r.startsWith("POST /user/room/updateInvitationConfigV2")).findFirst().get();
        assertTrue(sent, sent.contains("\"focus_invitation\":true") && sent.contains("\"fan_invitation\":false"));
        SessionManager.loadSelf();
        assertTrue(SessionManager.getSelf().spellingAllowFollow);
    }

    // a second tap on a setting before the first answer sends the same turned flag, and the switch and profile
    // end as the server has it.
    @Test
    public void spellingPrivacyTappedTwice() throws Exception {
        signIn("1", 0, "10086");
        SpellingSetupActivity screen = Robolectric.buildActivity(SpellingSetupActivity.class).setup().get();
        View row = screen.findViewById(R.id.allowFollowWrapper);
        row.performClick(); // no idling between the taps, so the first answer cannot land before the second tap
        row.performClick();
        await(() -> backend.requests("POST /user/room/updateInvitationConfigV2").size() == 2);
        com.weldalin.mzcz.Screens.settle();
        idle(0);
        for (String sent : backend.requests("POST /user/room/updateInvitationConfigV2")) {
            assertTrue(sent, sent.contains("\"focus_invitation\":true"));
        }
        assertTrue(((Switch) screen.findViewById(R.id.allowFollow)).isChecked());
        SessionManager.loadSelf();
        assertTrue(SessionManager.getSelf().spellingAllowFollow);
    }

    // the cloud space screen shows the profile's quota at once, then the server's usage and book list, and keeps
    // the new figures in the profile.
    @Test
    @SuppressWarnings("unchecked")
    public void cloudQuota() throws Exception {
        signIn("1", 0, "10086");
        backend.answer("GET /user/getUserCloudStorage", "{\"code\":200,\"info\":\"ok\",\"data\":{\"totalSpaceSize\":104857600,"
                + "\"useSpaceSize\":52428800,\"userType\":1,\"nickName\":\"青禾\",\"imageUrl\":\"\",\"bookSpaceList\":["
                + "{\"name\":\"山河记\",\"imageUrl\":\"\",\"spaceSize\":2048,\"updateTime\":1000},"
                + "{\"name\":\"江湖\",\"imageUrl\":\"\",\"spaceSize\":1024,\"updateTime\":2000}]}}");
        CloudActivity screen = Robolectric.buildActivity(CloudActivity.class).setup().get();
        TextView vip = screen.findViewById(R.id.vip);
        await(() -> "续费会员".equals(vip.getText().toString()));
        assertEquals("青禾", ((TextView) screen.findViewById(R.id.nickname)).getText().toString());
        RecyclerView books = screen.findViewById(R.id.rv);
        await(() -> books.getAdapter().getItemCount() == 2);
        BookSpaceVo first = ((MultiTypeListAdapter<BookSpaceVo>) books.getAdapter()).getItems().get(0);
        assertTrue("江湖".equals(first.name) && first.newest && "1.00K".equals(first.size));
        SessionManager.loadSelf();
        assertEquals(52428800L, SessionManager.getSelf().cloudUsageSpaceSize);
        assertEquals(1, (int) SessionManager.getSelf().userType);
    }

    // a new post's emoji panel opens on the "mz" pack, locked for a level-1 writer without VIP (the level and VIP
    // offers cover it); the recently used board has no lock, and a face tapped there goes into the post and to the
    // front of the recent list.
    @Test
    public void emojiPanel() throws Exception {
        signIn("1", 0, "10086");
        FaceRecordCache.getInstance().deleteAllRecords(); // the database outlives a test: no face used before
        FaceRecordCache.getInstance().saveRecord("[smile]", "face/qq/qq_1[smile].png");
        FaceRecordCache.getInstance().saveRecord("[cry]", "face/qq/qq_2[cry].png");
        FacePanelFragment panel = openEmojiPanel();
        await(() -> panel.getView().findViewById(R.id.limit) != null);
        RecyclerView boards = panel.getView().findViewById(R.id.facePackage);
        await(() -> boards.getChildCount() > 0);
        tap(boards.getChildAt(0)); // the recent board
        assertNull(panel.getView().findViewById(R.id.limit));

        RecyclerView[] recent = new RecyclerView[1];
        await(() -> {
            for (Fragment page : panel.getChildFragmentManager().getFragments()) {
                RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.rv);
                if (rv != null && rv.getChildCount() == 2) recent[0] = rv;
            }
            return recent[0] != null;
        });
        tap(recent[0].getChildAt(1));
        assertEquals("[smile]", ((CommunityPostActivity) panel.getActivity()).getFaceInput(null).getText().toString());
        await(() -> "[smile]".equals(FaceRecordCache.getInstance().findRecentRecords().get(0).name));
    }

    // the "mz" pack stays open to a VIP of any level; a face chosen from it goes into the post and to the front of
    // the recent list.
    @Test
    public void emojiPackOpenToVip() throws Exception {
        signIn("1", 1, "10086");
        FacePanelFragment panel = openEmojiPanel();
        ViewPager pages = panel.getView().findViewById(R.id.vp);
        await(() -> pages.getAdapter().getCount() > 1 && pages.getCurrentItem() == 1);
        assertNull(panel.getView().findViewById(R.id.limit));
        RecyclerView[] faces = new RecyclerView[1];
        await(() -> {
            for (Fragment page : panel.getChildFragmentManager().getFragments()) {
                RecyclerView rv = page.getView() == null ? null : page.getView().findViewById(R.id.rv);
                if (rv != null && page.getUserVisibleHint() && rv.getChildCount() > 4) faces[0] = rv; // a page of faces and the delete key
            }
            return faces[0] != null;
        });
        tap(faces[0].getChildAt(1));
        EditText input = ((CommunityPostActivity) panel.getActivity()).getFaceInput(null);
        assertEquals("[like]", input.getText().toString());
        await(() -> "[like]".equals(FaceRecordCache.getInstance().findRecentRecords().get(0).name));
        // the page's last key deletes it again, and shows an image
        int last = faces[0].getAdapter().getItemCount() - 1;
        faces[0].scrollToPosition(last);
        await(() -> faces[0].findViewHolderForAdapterPosition(last) != null);
        View delete = faces[0].findViewHolderForAdapterPosition(last).itemView;
        assertNotNull(((ImageView) delete.findViewById(R.id.faceIcon)).getDrawable());
        tap(delete);
        assertEquals("", input.getText().toString());
    }

    /** The emoji panel of a new post, opened by its button. */
    private static FacePanelFragment openEmojiPanel() throws InterruptedException {
        CommunityPostActivity post = Robolectric.buildActivity(CommunityPostActivity.class).setup().get();
        assertNotNull(((ImageView) post.findViewById(R.id.emotion)).getDrawable()); // the button shows an image
        click(post.findViewById(R.id.emotion));
        FacePanelFragment[] panel = new FacePanelFragment[1];
        await(() -> (panel[0] = (FacePanelFragment) post.getSupportFragmentManager()
                .findFragmentByTag(FacePanelFragment.class.getName())) != null && panel[0].getView() != null);
        return panel[0];
    }
    /** The device's calendar, which Robolectric doesn't give: one calendar; its events, and how many alarms they have. */
    public static class DeviceCalendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        static int alarms;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            calendars.addRow(new Object[]{1L});
            return calendars;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(CalendarContract.Reminders.CONTENT_URI)) alarms++;
            else events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            int before = events.size();
            events.removeIf(e -> args[0].equals(e.getAsString(CalendarContract.Events.TITLE)));
            return before - events.size();
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** The shown view of any window (a screen, a dialog) whose text is this. */
    private static View viewWithText(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = viewWithText(root, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    // the writing reminder lives in the device calendar: with no time set it asks for one; a time picked and the
    // reminder switched on add the event with its alarm and keep the time, handed back to the settings; switched off,
    // the event is deleted.
    @Test
    public void writingReminder() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        DeviceCalendar.events.clear();
        DeviceCalendar.alarms = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RemindActivity screen = Robolectric.buildActivity(RemindActivity.class).setup().get();
        click(screen.findViewById(R.id.statusWrapper));
        await(() -> shows("请先设置提醒时间"));
        click(screen.findViewById(R.id.timeWrapper));
        tap(viewWithText("确定"));

        Switch status = screen.findViewById(R.id.status);
        click(screen.findViewById(R.id.statusWrapper));
        await(status::isChecked);
        assertEquals(1, DeviceCalendar.events.size());
        assertEquals("码字时间到了 - 墨者", DeviceCalendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(1, DeviceCalendar.alarms);
        long at = (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L);
        assertEquals(at, (long) DeviceCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(at > System.currentTimeMillis());
        assertEquals(at, shadowOf(screen).getResultIntent().getLongExtra(RemindActivity.TIMESTAMP, 0));

        click(screen.findViewById(R.id.statusWrapper));
        await(() -> !status.isChecked());
        assertTrue(DeviceCalendar.events.isEmpty());
    }

    // the reminder repeats on the days picked in the week dialog, shown and kept in weekday order.
    @Test
    public void reminderRepeatDays() throws Exception {
        RemindActivity screen = Robolectric.buildActivity(RemindActivity.class).setup().get();
        click(screen.findViewById(R.id.repeatWrapper));
        View week = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WeekSelectDialog).findFirst().get().requireView();
        tap(week.findViewById(R.id.we));
        tap(week.findViewById(R.id.mo));
        tap(week.findViewById(R.id.ok));
        assertEquals("周一 周三", ((TextView) screen.findViewById(R.id.repeat)).getText().toString());
        assertEquals("mo we", MMKVHelper.get("SP_REMIND_REPEAT", ""));
    }

    // with the reminder on, new repeat days and a new time keep it on: the event is added again, on those days, at
    // the new time.
    @Test
    public void reminderStaysOnWhenChanged() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        DeviceCalendar.events.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        long earlier = System.currentTimeMillis() + 2 * 3600_000L;
        MMKVHelper.put("SP_REMIND_TIMESTAMP", earlier);
        RemindActivity screen = Robolectric.buildActivity(RemindActivity.class).setup().get();
        Switch status = screen.findViewById(R.id.status);
        click(screen.findViewById(R.id.repeatWrapper));
        View week = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WeekSelectDialog).findFirst().get().requireView();
        tap(week.findViewById(R.id.fr));
        tap(week.findViewById(R.id.mo));
        tap(week.findViewById(R.id.ok));
        await(() -> (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L) != earlier);
        assertTrue(status.isChecked());
        // RFC 5545: BYDAY a comma-separated list, the first occurrence (DTSTART) on one of its days
        assertEquals("FREQ=WEEKLY;WKST=MO;BYDAY=mo,fr", DeviceCalendar.events.get(0).getAsString(CalendarContract.Events.RRULE));
        int day = new DateTime(DeviceCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART)).getDayOfWeek();
        assertTrue(day == DateTimeConstants.MONDAY || day == DateTimeConstants.FRIDAY);

        long first = (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L);
        click(screen.findViewById(R.id.timeWrapper));
        tap(viewWithText("确定"));
        await(() -> (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L) != first);
        assertTrue(status.isChecked());
        long at = (Long) MMKVHelper.get("SP_REMIND_TIMESTAMP", 0L);
        assertEquals(at, (long) DeviceCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(DateUtils2.formatMillis(at, "HH:mm"), ((TextView) screen.findViewById(R.id.time)).getText().toString());
    }

    // the user refresh of each start checks the writer in once a day: the first refresh signs in on the server,
    // the next one that day doesn't.
    @Test
    public void dailyCheckIn() throws Exception {
        signIn("3", 0, "10086");
        AppLifecycle.startOnlineSync();
        await(() -> count("GET /user/reward/member/notify/info") == 1);
        assertEquals(1, count("POST /user/userSignIn"));
        assertEquals(DateUtils2.formatDateTime(new DateTime(), "yyyy-MM-dd"), MMKVHelper.get("SP_CHECK_IN_DATE", ""));
        AppLifecycle.startOnlineSync();
        await(() -> count("GET /user/reward/member/notify/info") == 2);
        assertEquals(1, count("POST /user/userSignIn"));
    }

    // time in the foreground is added up per day while the app is used (the clock is the device's, so a stint here
    // lasts a second): yesterday's total is dropped and a short stint only kept; once today's total reaches 15 minutes
    // it is sent and the count starts again.
    @Test
    public void onlineTime() throws Exception {
        signIn("3", 0, "10086");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        idle(1000); // in the background: what earlier screens ran is counted now
        int today = (int) (System.currentTimeMillis() / 86400000L);
        MMKVHelper.put("SP_ONLINE_TIME", today - 1);
        MMKVHelper.put("SP_ONLINE_DURATION", 899);
        stint(main);
        int kept = (Integer) MMKVHelper.get("SP_ONLINE_DURATION", 0);
        assertTrue(String.valueOf(kept), kept >= 1 && kept < 10);
        assertEquals(0, count("POST /user/saveUserOnlineTime"));

        MMKVHelper.put("SP_ONLINE_DURATION", 899); // earlier today
        stint(main);
        await(() -> count("POST /user/saveUserOnlineTime {\"onlineTime\":90") == 1);
        await(() -> (Integer) MMKVHelper.get("SP_ONLINE_DURATION", -1) == 0);
    }

    /** The app in the foreground for a little over a second. */
    private static void stint(ActivityController<MainActivity> main) throws InterruptedException {
        main.resume();
        idle(1000);
        Thread.sleep(1100);
        main.pause();
        idle(1000);
    }

    // an "upgrade" push refreshes the profile and the main screen congratulates on the new level and its privilege.
    @Test
    public void levelUpgrade() throws Exception {
        signIn("4", 0, "10086");
        backend.answer("GET /user/getCurrentUser", "{\"code\":200,\"info\":\"ok\",\"data\":{\"uuid\":\"" + SessionManager.getUuid()
                + "\",\"userLevel\":\"5\",\"mzOpenId\":\"10086\",\"bgImageUrlList\":\"\",\"invitationSetting\":\"{}\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PushReceiver().onReceive(main, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"type\":\"upgrade\",\"level\":5,\"levelImage\":\"\",\"privilege\":\"每日多发3条动态\"}"));
        await(() -> shows("Lv.05") && shows("解锁特权：每日多发3条动态"));
        assertEquals("5", SessionManager.getSelf().level);
    }
}
