package com.weldalin.mzcz.mvp.view.write.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineActivity;
import com.weldalin.mzcz.mvp.view.write.book.history.ChapterHistoryContract;
import com.weldalin.mzcz.mvp.view.write.book.info.WriteInfoActivity;
import com.weldalin.mzcz.mvp.view.write.book.history.ChapterHistoryPresenter;
import com.weldalin.mzcz.mvp.view.write.book.search.SearchReplaceActivity;
import com.weldalin.mzcz.data.group.Constants;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The editor jobs (area C), run in WriteBookActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EditorJobsTest {
    private Book book;
    private ActivityScenario<WriteBookActivity> scenario;
    private WriteBookActivity editor;

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.a.c();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        SessionManager.saveSelf();
        book = BookDao.getInstance().createBook("山河记");
    }

    @After
    public void tearDown() {
        if (scenario != null) scenario.close();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Opens the editor on the book (a new chapter, or the target) and waits for the writer to load. */
    private void open(String targetId, boolean outline) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteBookActivity.class)
                .putExtra(WriteBookActivity.PARAM_BOOK_ID, book.bookId)
                .putExtra(WriteBookActivity.PARAM_TARGET_ID, targetId)
                .putExtra(WriteBookActivity.PARAM_TARGET_OUTLINE, outline);
        if (scenario != null) scenario.close();
        scenario = ActivityScenario.launch(intent);
        scenario.onActivity(activity -> editor = activity);
        String hint = outline ? "请输入大纲的具体内容" : "请输入内容";
        await(() -> hint.equals(String.valueOf(content().getHint())));
    }

    private EditText title() { return editor.findViewById(R.id.chapterTitle); }

    private EditText content() { return editor.findViewById(R.id.writeContent); }

    /** Types a chapter into a fresh editor and saves it; answers the saved chapter. */
    private BookChapter write(String title, String text) throws InterruptedException {
        open(null, false);
        title().setText(title);
        content().setText(text);
        editor.findViewById(R.id.save).performClick();
        await(() -> !editor.findViewById(R.id.save).isEnabled());
        return BookChapterDao.getInstance().findByBookId(book.bookId).stream()
                .filter(c -> title.equals(c.title)).findFirst().get();
    }

    /** Whether a text view under root shows exactly text. */
    private static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) return text.equals(((android.widget.TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    // C1: the book's directory lists its chapters.
    @Test
    public void bookDirectory() throws Exception {
        write("第一章 出发", "天色未明。");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterOutlineActivity.class)
                .putExtra(BookChapterOutlineActivity.BOOK_ID, book.bookId);
        try (ActivityScenario<BookChapterOutlineActivity> directory = ActivityScenario.launch(intent)) {
            android.view.View[] root = new android.view.View[1];
            directory.onActivity(activity -> root[0] = activity.getWindow().getDecorView());
            await(() -> shows(root[0], "第一章 出发"));
        }
    }

    // C2: a typed chapter is saved with its words, and becomes the book's last written chapter.
    @Test
    public void writeAndSaveChapter() throws Exception {
        BookChapter chapter = write("第一章 出发", "天色未明，他已经上路。");
        BookChapter saved = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapter.bookChapterId);
        assertEquals("天色未明，他已经上路。", saved.content);
        assertEquals(chapter.bookChapterId, BookDao.getInstance().findByBookId(book.bookId).lastWriteBookChapterId);
    }

    // C3: an outline is written in the editor's outline mode.
    @Test
    public void writeOutline() throws Exception {
        open(null, true);
        title().setText("主线");
        content().setText("少年离家，十年后归来。");
        editor.findViewById(R.id.save).performClick();
        await(() -> !BookOutlineDao.getInstance().findAllByBookId(book.bookId).isEmpty());
        assertEquals("主线", BookOutlineDao.getInstance().findAllByBookId(book.bookId).get(0).title);
    }

    // C4: switching to another chapter from the drawer shows that chapter.
    @Test
    public void switchChapter() throws Exception {
        BookChapter first = write("第一章", "出发。");
        write("第二章", "路上。");
        editor.findViewById(R.id.switchChapter).performClick();
        editor.switchChapter(first.bookChapterId);
        await(() -> "第一章".equals(title().getText().toString()));
        assertEquals("出发。", content().getText().toString());
    }

    // C5: a chapter renamed from the dialog, then deleted, goes to the trash.
    @Test
    public void renameAndDeleteChapter() throws Exception {
        BookChapter chapter = write("第一章", "出发。");
        editor.onInputContent("第一章 改", null);
        editor.findViewById(R.id.save).performClick();
        await(() -> "第一章 改".equals(BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapter.bookChapterId).title));
        Bundle data = new Bundle();
        data.putString("type", "delete");
        editor.onConfirmBadly(false, data);
        await(() -> BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapter.bookChapterId) == null);
        assertEquals(1, (int) BookChapterDao.getInstance().findFirstByChapterIdDirect(chapter.bookChapterId).status);
    }

    // C8: the manuscript-fee rate set in the editor is kept on the book.
    @Test
    public void setMoney() throws Exception {
        open(null, false);
        editor.onMoney(30f);
        await(() -> editor.getMoney() == 30f);
        assertEquals(30f, BookDao.getInstance().findByBookId(book.bookId).money, 0);
    }

    // C11: a quick phrase is added once, first in the book's list; a duplicate is refused.
    @Test
    public void quickPhrases() throws Exception {
        open(null, false);
        editor.findViewById(R.id.faster).performClick();
        editor.onCreateFaster("只见");
        await(() -> BookDao.getInstance().findByBookId(book.bookId).faster.contains("只见"));
        editor.onCreateFaster("忽然");
        await(() -> BookDao.getInstance().findByBookId(book.bookId).faster.contains("忽然"));
        editor.onCreateFaster("只见");
        long until = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > until);
        List<String> faster = TextHelper.fromJsonList(BookDao.getInstance().findByBookId(book.bookId).faster);
        assertEquals("忽然", faster.get(0));
        assertEquals(2, faster.size());
    }

    // C12: search and replace all, handed back to the editor on leaving the screen.
    @Test
    public void searchAndReplace() throws Exception {
        Constants.firstValue = "他走了。他又回来了。";
        try (ActivityScenario<SearchReplaceActivity> search = ActivityScenario.launch(SearchReplaceActivity.class)) {
            SearchReplaceActivity[] screen = new SearchReplaceActivity[1];
            search.onActivity(activity -> screen[0] = activity);
            ((EditText) screen[0].findViewById(R.id.text)).setText("他");
            ((EditText) screen[0].findViewById(R.id.replaceText)).setText("她");
            screen[0].findViewById(R.id.titleRight).performClick();
            await(() -> screen[0].findViewById(R.id.replaceAll).isEnabled());
            screen[0].findViewById(R.id.replaceAll).performClick();
            await(() -> screen[0].getEditable().toString().startsWith("她"));
            screen[0].onBackPressed();
        }
        assertEquals("她走了。她又回来了。", Constants.firstValue);
    }

    // C15: the chapter's details show its name and word count.
    @Test
    public void chapterDetails() throws Exception {
        write("第一章", "天色未明。");
        BookChapter chapter = BookChapterDao.getInstance().findByBookId(book.bookId).get(0);
        editor.onShowDetail();
        Intent started = shadowOf(editor).getNextStartedActivity();
        try (ActivityScenario<WriteInfoActivity> info = ActivityScenario.launch(started)) {
            android.view.View[] root = new android.view.View[1];
            info.onActivity(activity -> root[0] = activity.getWindow().getDecorView());
            await(() -> shows(root[0], "第一章") && shows(root[0], String.valueOf(chapter.wordsCount)));
        }
    }

    // C16: the version history lists the open chapter first, then its saved versions.
    @Test
    public void chapterHistory() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 40; i++) text.append("天色未明，他已经上路。");
            BookChapter chapter = write("第一章", text.toString());
            List<ChapterHistoryVo>[] shown = new List[1];
            class View extends ContextWrapper implements ChapterHistoryContract.View2 {
                View() { super(RuntimeEnvironment.getApplication()); }
                public void init(Object data, Throwable error) { }
                public void showChapterHistoryList(List<ChapterHistoryVo> list, String error) { shown[0] = list; }
            }
            ChapterHistoryPresenter presenter = new ChapterHistoryPresenter();
            presenter.attachView(new View());
            presenter.loadChapterHistory(chapter.bookChapterId, 10);
            await(() -> shown[0] != null);
            assertEquals(0, shown[0].get(0).index);
            assertEquals(2, shown[0].size());
            assertEquals(text.toString(), shown[0].get(1).content);
        } finally {
            backend.shutdown();
        }
    }
}
