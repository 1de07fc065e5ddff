package com.weldalin.mzcz.mvp.view.write.book;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.StatBookDurationVo;
import com.weldalin.mzcz.data.bean.vo.StatBookWordsVo;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.write.book.stat.UserStatActivity;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.joda.time.DateTime;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Writing statistics and the writing calendar (area H), from the segments the editor records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class StatJobsTest {
    private Book book;

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        SessionManager.saveSelf();
        book = BookDao.getInstance().createBook("山河记");
        String volumeId = BookVolumeCache.getInstance().createDefaultVolume(book.bookId).bookVolumeId;
        BookChapterDao.getInstance().createChapterWithContent(book.bookId, volumeId, "第一章", "出发。", 3);
        // What the editor's watcher stores after ten minutes of writing 120 words today.
        DateTime now = DateTime.now();
        WriteSegmentRepository.getInstance().upsertSegment(book.bookId, SessionManager.getUuid(),
                DateUtils2.toUnixSeconds(DateUtils2.startOfDay(now)), DateUtils2.toUnixSeconds(DateUtils2.truncateToMinute(now)),
                120, 0, 120, 0, 120, 600, now.getMillis());
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
    }


    // a book's words and writing time per day, today last.
    @Test
    public void bookStatistics() throws Exception {
        String[] json = new String[2];
        class View extends ContextWrapper implements BookStatContract.BookStatView {
            View() { super(RuntimeEnvironment.getApplication()); }
            public void init(Object data, Throwable error) { }
            public void showBookWords(String jsonStr, int days, String error) { json[0] = jsonStr; }
            public void showBookDuration(String jsonStr, int days, String error) { json[1] = jsonStr; }
        }
        BookStatPresenterImpl presenter = new BookStatPresenterImpl();
        presenter.attachView(new View());
        presenter.requestBookWords(book.bookId, 7);
        presenter.requestBookDuration(book.bookId, 7);
        await(() -> json[0] != null && json[1] != null);
        StatBookWordsVo words = JsonUtils.getInstance().getGson().fromJson(json[0], StatBookWordsVo.class);
        assertEquals(3, words.totalWordsCount);
        assertEquals(120, words.todayWordsCountChange);
        assertEquals(7, words.change.size());
        StatBookDurationVo duration = JsonUtils.getInstance().getGson().fromJson(json[1], StatBookDurationVo.class);
        assertTrue(duration.appTodayCodeWordsTime > 0);
    }

    // a second book written in the same minute keeps its words apart; the first book's day shows only its own.
    @Test
    public void twoBooksInOneMinute() throws Exception {
        Book other = BookDao.getInstance().createBook("江湖记");
        WriteRecordSegment written = WriteSegmentRepository.getInstance().findAllSegments().get(0);
        WriteSegmentRepository.getInstance().upsertSegment(other.bookId, SessionManager.getUuid(),
                written.day, written.span, 50, 0, 50, 0, 50, 60, written.createTime);
        String[] json = new String[1];
        class View extends ContextWrapper implements BookStatContract.BookStatView {
            View() { super(RuntimeEnvironment.getApplication()); }
            public void init(Object data, Throwable error) { }
            public void showBookWords(String jsonStr, int days, String error) { json[0] = jsonStr; }
            public void showBookDuration(String jsonStr, int days, String error) { }
        }
        BookStatPresenterImpl presenter = new BookStatPresenterImpl();
        presenter.attachView(new View());
        presenter.requestBookWords(book.bookId, 7);
        await(() -> json[0] != null);
        assertEquals(120, JsonUtils.getInstance().getGson().fromJson(json[0], StatBookWordsVo.class).todayWordsCountChange);
    }

    /** The page of a statistics screen: it ships, and asks for its figures by each bridge method the screen offers. */
    private static String page(String url, Class<?> bridge) throws Exception {
        String page;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.replace("file:///android_asset/", ""))) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (Method asked : bridge.getMethods()) {
            if (asked.isAnnotationPresent(JavascriptInterface.class)) assertTrue(asked.getName(), page.contains("'" + asked.getName() + "'"));
        }
        return page;
    }

    // the book's statistics page asks the screen's bridge and has the functions the screen answers with.
    @Test
    public void bookStatisticsPage() throws Exception {
        String page = page("file:///android_asset/web/stat/book/index.html", BookStatActivity.class);
        for (String answer : new String[] {"init", "setDailyWordsCountData", "setDailyCodeWordsTimeData"}) {
            assertTrue(answer, page.contains("function " + answer + "("));
        }
    }

    // the writer's statistics page loads, each figure the page asks for is answered by a function it has, and the
    // settings icon opens the statistics mode setting.
    @Test
    public void personalStatistics() throws Exception {
        try (ActivityScenario<UserStatActivity> scenario = ActivityScenario.launch(UserStatActivity.class)) {
            UserStatActivity[] screen = new UserStatActivity[1];
            scenario.onActivity(activity -> screen[0] = activity);
            FrameLayout x5 = (FrameLayout) ((FrameLayout) screen[0].findViewById(R.id.container)).getChildAt(0);
            android.webkit.WebView web = (android.webkit.WebView) x5.getChildAt(0);
            ShadowWebView shadow = shadowOf(web);
            Object bridge = shadow.getJavascriptInterface("app");
            String page = page(shadow.getLastLoadedUrl(), bridge.getClass());
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertEquals("javascript:init()", shadow.getLastEvaluatedJavascript());
            for (Method asked : bridge.getClass().getDeclaredMethods()) {
                if (!asked.isAnnotationPresent(JavascriptInterface.class)) continue;
                String before = shadow.getLastEvaluatedJavascript();
                if (asked.getParameterCount() == 0) asked.invoke(bridge); else asked.invoke(bridge, 7);
                await(() -> shadow.getLastEvaluatedJavascript() != before);
                String answer = shadow.getLastEvaluatedJavascript().replace("javascript:", "");
                assertTrue(answer, page.contains("function " + answer.substring(0, answer.indexOf('(')) + "("));
            }
            screen[0].findViewById(R.id.titleBar).findViewById(R.id.titleRight).performClick();
            assertEquals(WriteStatSetupActivity.class.getName(), shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // the statistics mode setting names both modes; 只统计中文字符 chosen is saved and shown apart from the other.
    @Test
    public void statisticsModeIsChosen() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            WriteStatSetupActivity setup = Robolectric.buildActivity(WriteStatSetupActivity.class).setup().get();
            TextView normal = setup.findViewById(R.id.normal);
            TextView zh = setup.findViewById(R.id.zh);
            assertEquals("只统计中文字符", zh.getText().toString());
            com.weldalin.mzcz.Screens.click(zh);
            await(zh::isSelected);
            assertEquals("Only_Chinese", SetupRepository.loadAppSetup().writeStatisticsType);
            assertTrue(zh.getCurrentTextColor() != normal.getCurrentTextColor());
        } finally {
            com.weldalin.mzcz.Screens.settle();
            backend.shutdown();
        }
    }

    // the calendar marks the month's writing days, and today's detail says it was written.
    @Test
    public void writingCalendar() throws Exception {
        try (ActivityScenario<WriteCalendarActivity> scenario = ActivityScenario.launch(WriteCalendarActivity.class)) {
            WriteCalendarActivity[] screen = new WriteCalendarActivity[1];
            scenario.onActivity(activity -> screen[0] = activity);
            TextView day = screen[0].findViewById(R.id.day);
            // On opening, today is shown; each day's detail loads in the background, so each step waits for its own.
            await(() -> "今日已码字".equals(day.getText().toString()));
            ViewUtils2.resetClickState();
            screen[0].findViewById(R.id.next).performClick();
            await(() -> "当日未码字".equals(day.getText().toString()));
            ViewUtils2.resetClickState();
            screen[0].findViewById(R.id.titleBar).findViewById(R.id.titleRight).performClick();
            await(() -> "今日已码字".equals(day.getText().toString()));
            // The month grid (MzMonthView) draws the marked days.
            View calendar = screen[0].findViewById(R.id.calendar);
            calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
            calendar.draw(new Canvas(Bitmap.createBitmap(700, calendar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
