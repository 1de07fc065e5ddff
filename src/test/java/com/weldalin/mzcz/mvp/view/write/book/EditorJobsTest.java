package com.weldalin.mzcz.mvp.view.write.book;

import static com.weldalin.mzcz.Screens.await;
import static com.weldalin.mzcz.Screens.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.InspirationCache;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import com.weldalin.mzcz.mvp.view.write.book.background.WriteBackgroundCropActivity;
import com.weldalin.mzcz.mvp.view.write.book.background.WriteBackgroundOwnActivity;
import com.weldalin.mzcz.mvp.view.write.book.background.WriteBackgroundSelectActivity;
import com.weldalin.mzcz.mvp.view.write.book.storage.ChapterBackupActivity;
import com.weldalin.mzcz.room.RoomController;
import com.weldalin.mzcz.service.RoomService;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.widget.dialog.IntitleDialog;
import com.weldalin.mzcz.widget.dialog.SensitiveWordsDialog;
import com.weldalin.mzcz.widget.dialog.SharePictureDialog;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor jobs (area C), run in WriteBookActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private Book book;
    private ActivityScenario<WriteBookActivity> scenario;
    private WriteBookActivity editor;

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        SessionManager.saveSelf();
        book = BookDao.getInstance().createBook("山河记");
        SyncManager.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        if (scenario != null) scenario.close();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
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

    // once a chapter has loaded, no "当前内容不可编辑" layer is left over the editor, and the chapter's title and
    // text fill the space between the header and the word count over the tool rows.
    @Test
    public void loadedChapterIsShownWithNoLayerOverIt() throws Exception {
        BookChapter chapter = write("第一章 出发", "天色未明。");
        open(chapter.bookChapterId, false);
        await(() -> "天色未明。".equals(content().getText().toString()));
        Screens.idle(200);
        assertFalse(Screens.shows("当前内容不可编辑"));
        Rect title = new Rect(), text = new Rect(), words = new Rect();
        assertTrue(title().getGlobalVisibleRect(title) && content().getGlobalVisibleRect(text));
        editor.findViewById(R.id.words).getGlobalVisibleRect(words);
        assertTrue(title + " " + text + " " + words, title.height() > 0 && text.height() > title.height() && text.bottom <= words.top);
    }

    // a chapter longer than a line, switched to from the drawer, is shown scrolled to its end, where writing goes
    // on: its text is in sight in the editor, between the header and the word count.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void switchedChapterShowsItsText() throws Exception {
        write("第一章 出发", "天色未明，他已经背起行囊上路了，风很大。");
        write("第二章", "路上。");
        switchTo("第一章 出发");
        await(() -> content().getText().length() > 10);
        android.view.View scrollView = editor.findViewById(R.id.scroll);
        for (int i = 0; i < 60; i++) { // frames: the scroll to the end runs as they are drawn
            Screens.idle(16);
            scrollView.computeScroll();
        }
        Rect scroll = new Rect();
        scrollView.getGlobalVisibleRect(scroll);
        int[] at = new int[2];
        content().getLocationOnScreen(at);
        int top = at[1] + content().getTotalPaddingTop(), bottom = top + content().getLayout().getHeight();
        assertTrue(scroll + " text " + top + "-" + bottom, top >= scroll.top && bottom <= scroll.bottom);
    }

    // the book's directory lists its chapters.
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

    // a typed chapter is saved with its words, and becomes the book's last written chapter.
    @Test
    public void writeAndSaveChapter() throws Exception {
        BookChapter chapter = write("第一章 出发", "天色未明，他已经上路。");
        BookChapter saved = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapter.bookChapterId);
        assertEquals("天色未明，他已经上路。", saved.content);
        assertEquals(chapter.bookChapterId, BookDao.getInstance().findByBookId(book.bookId).lastWriteBookChapterId);
    }

    // a selection drawn backward, from its end to its start, shows the count of what it holds.
    @Test
    public void backwardSelectionShowsItsCount() throws Exception {
        open(null, false);
        content().setText("天色未明。");
        content().setSelection(4, 0);
        await(() -> Screens.shows("中文字符：4　　非中文字符：0"));
    }

    // an outline is written in the editor's outline mode.
    @Test
    public void writeOutline() throws Exception {
        open(null, true);
        title().setText("主线");
        content().setText("少年离家，十年后归来。");
        editor.findViewById(R.id.save).performClick();
        // The first save makes the row, then writes the title into it.
        await(() -> BookOutlineDao.getInstance().findAllByBookId(book.bookId).stream().anyMatch(o -> "主线".equals(o.title)));
        assertEquals("主线", BookOutlineDao.getInstance().findAllByBookId(book.bookId).get(0).title);
    }

    // the drawer lists the book's chapters; the one tapped there is shown.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void switchChapter() throws Exception {
        write("第一章", "出发。");
        write("第二章", "路上。");
        switchTo("第一章");
        await(() -> "第一章".equals(title().getText().toString()));
        assertEquals("出发。", content().getText().toString());
    }

    /** Opens the editor's chapter drawer and taps the chapter's row there, as a finger does. */
    private void switchTo(String chapterTitle) throws InterruptedException {
        Screens.click(editor.findViewById(R.id.switchChapter));
        await(() -> onScreen(editor.getWindow().getDecorView(), chapterTitle) != null);
        android.view.View row = onScreen(editor.getWindow().getDecorView(), chapterTitle);
        while (!row.isClickable()) row = (android.view.View) row.getParent();
        Screens.tap(row);
    }

    // a chapter renamed from the dialog, then deleted, goes to the trash.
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

    // the manuscript-fee rate set in the editor is kept on the book.
    @Test
    public void setMoney() throws Exception {
        open(null, false);
        editor.onMoney(30f);
        await(() -> editor.getMoney() == 30f);
        assertEquals(30f, BookDao.getInstance().findByBookId(book.bookId).money, 0);
    }

    private RecyclerView bar() {
        android.view.ViewGroup wrapper = editor.findViewById(R.id.fasterWrapper);
        return (RecyclerView) ((android.view.ViewGroup) wrapper.getChildAt(1)).getChildAt(0);
    }

    /** The phrases the bar shows: its laid-out rows that are on the screen. */
    private List<String> phraseBar() {
        RecyclerView bar = bar();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getGlobalVisibleRect(new android.graphics.Rect())) shown.add(((TextView) bar.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return shown;
    }

    // a quick phrase is added once, first in the book's list and in the bar beside the others; a duplicate is refused.
    @Test
    public void quickPhrases() throws Exception {
        open(null, false);
        editor.findViewById(R.id.faster).performClick();
        // The bar's first load replaces its list; each step waits till the bar shows the new phrase: the editor
        // reloads the book for it.
        List<?> empty = ((com.weldalin.mzcz.adapter.MultiTypeListAdapter<?>) bar().getAdapter()).getItems();
        await(() -> ((com.weldalin.mzcz.adapter.MultiTypeListAdapter<?>) bar().getAdapter()).getItems() != empty);
        editor.onCreateFaster("只见");
        await(() -> phraseBar().contains("只见"));
        editor.onCreateFaster("忽然");
        await(() -> phraseBar().equals(Arrays.asList("忽然", "只见")));
        editor.onCreateFaster("只见");
        long until = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > until);
        List<String> faster = TextHelper.fromJsonList(BookDao.getInstance().findByBookId(book.bookId).faster);
        assertEquals("忽然", faster.get(0));
        assertEquals(2, faster.size());
    }

    // search, the next match scrolled into sight, replace all, handed back to the editor on leaving the screen.
    @Test
    public void searchAndReplace() throws Exception {
        String far = "\n".repeat(80);
        Constants.firstValue = "他走了。" + far + "他又回来了。";
        try (ActivityScenario<SearchReplaceActivity> search = ActivityScenario.launch(SearchReplaceActivity.class)) {
            SearchReplaceActivity[] screen = new SearchReplaceActivity[1];
            search.onActivity(activity -> screen[0] = activity);
            ((EditText) screen[0].findViewById(R.id.text)).setText("他");
            ((EditText) screen[0].findViewById(R.id.replaceText)).setText("她");
            screen[0].findViewById(R.id.titleRight).performClick();
            await(() -> screen[0].findViewById(R.id.next).isEnabled());
            Screens.click(screen[0].findViewById(R.id.next));
            await(() -> screen[0].findViewById(R.id.scroll).getScrollY() > 0);
            assertTrue(((ImageView) screen[0].findViewById(R.id.next)).getDrawable() != null);
            screen[0].findViewById(R.id.replaceAll).performClick();
            await(() -> screen[0].getEditable().toString().startsWith("她"));
            screen[0].onBackPressed();
        }
        assertEquals("她走了。" + far + "她又回来了。", Constants.firstValue);
    }

    // the chapter's details show its name and word count.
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

    // the version history lists the open chapter first, then its saved versions.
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

    /** Opens the editor's kit panel and taps one of its tools. */
    private void kit(int tool) {
        Screens.click(editor.findViewById(R.id.kit));
        Screens.tap(editor.findViewById(tool));
    }

    private <T> T dialog(Class<T> type) throws InterruptedException {
        await(() -> editor.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return editor.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** The words lexicon as the server gave it before (cached): two sensitive words, name characters. */
    private static void cacheLexicon() throws Exception {
        Files.write(new File(AppStorage.getCacheDir2(), "lexicon.json").toPath(), ("{\"customWordsList\":[{\"words\":\"灯塔\"}],"
                + "\"systemWordsList\":[{\"words\":\"迷雾\"}],\"oneKeyNameList\":[{\"type\":\"china_sur\",\"content\":\"李\"},"
                + "{\"type\":\"china_male\",\"content\":\"白\"},{\"type\":\"china_female\",\"content\":\"清\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    // the typesetting tools' indent switch indents the text, and the setting is kept.
    @Test
    public void typesettingTools() throws Exception {
        open(null, false);
        Screens.click(editor.findViewById(R.id.composingSetup));
        Screens.click(editor.findViewById(R.id.indent));
        assertTrue(((com.sellarel.writer.edit.WriterEditText) content()).isIndent());
        SyncManager.getInstance().reset();
        assertTrue(SyncManager.getInstance().getSetup().isIndent());
    }

    // the font tools' bold button makes the text bold, and the setting is kept.
    @Test
    public void fontTools() throws Exception {
        open(null, false);
        Screens.click(editor.findViewById(R.id.fontSetup));
        Screens.click(editor.findViewById(R.id.bold));
        assertTrue(((com.sellarel.writer.edit.WriterEditText) content()).isBold());
        SyncManager.getInstance().reset();
        assertTrue(SyncManager.getInstance().getSetup().isBold());
    }

    // an own picture from the gallery, cropped on the crop screen, becomes the editor's background (set on the
    // window's own thread, where the window takes it).
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop draws the picture
    public void writeBackgroundFromGallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.png");
        Bitmap red = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(null, false);
        editor.onWriteBackground();
        Intent selecting = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<WriteBackgroundSelectActivity> select = ActivityScenario.launchActivityForResult(selecting)) {
            WriteBackgroundSelectActivity[] selectScreen = new WriteBackgroundSelectActivity[1];
            select.onActivity(a -> selectScreen[0] = a);
            Screens.click(selectScreen[0].findViewById(R.id.pickerBackground));
            Intent gallery = shadowOf(selectScreen[0]).getNextStartedActivityForResult().intent;
            shadowOf(selectScreen[0]).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            await(() -> shadowOf(selectScreen[0]).peekNextStartedActivityForResult() != null);
            Intent cropping = shadowOf(selectScreen[0]).getNextStartedActivityForResult().intent;
            try (ActivityScenario<WriteBackgroundCropActivity> crop = ActivityScenario.launchActivityForResult(cropping)) {
                WriteBackgroundCropActivity[] cropScreen = new WriteBackgroundCropActivity[1];
                crop.onActivity(a -> cropScreen[0] = a);
                await(() -> ((ImageView) cropScreen[0].findViewById(R.id.cropView)).getDrawable() != null);
                Screens.click(cropScreen[0].findViewById(R.id.ok));
                await(cropScreen[0]::isFinishing);
                shadowOf(selectScreen[0]).receiveResult(cropping, crop.getResult().getResultCode(), crop.getResult().getResultData());
            }
            Drawable before = editor.getWindow().getDecorView().getBackground();
            shadowOf(editor).receiveResult(selecting, select.getResult().getResultCode(), select.getResult().getResultData());
            Thread.sleep(2000); // the picture loads meanwhile; the window changes on its own thread only, in its turn
            assertSame(before, editor.getWindow().getDecorView().getBackground());
        }
        assertTrue(new File(WriteBackgroundVo.load().backgroundUri.getPath()).isFile());
        await(() -> editor.getWindow().getDecorView().getBackground() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) editor.getWindow().getDecorView().getBackground()).getBitmap().getPixel(0, 0)) > 200);
    }

    /** The window as the screen shows it. */
    private static Bitmap drawn(View decor) {
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(frame));
        return frame;
    }

    // the editor's first-use guide covers the whole window while shown (a tap on it shows its next step); skipped,
    // it stays away through a tool tap and another screen and back.
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstUseGuideSkipped() throws Exception {
        open(null, false);
        View decor = editor.getWindow().getDecorView();
        await(() -> onScreen(decor, "点这里新建作品") != null);
        Screens.click((View) onScreen(decor, "点这里新建作品").getParent().getParent());
        await(() -> onScreen(decor, "在这里管理章节") != null);
        Bitmap covered = drawn(decor);
        int x = decor.getWidth() * 19 / 20, y = decor.getHeight() / 2;
        assertEquals(covered.getPixel(10, y), covered.getPixel(x, y));
        Screens.click(onScreen(decor, "跳过"));
        Screens.click(editor.findViewById(R.id.kit));
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED);
        Screens.idle(1000);
        assertFalse(Screens.shows("跳过"));
        assertTrue(Color.green(covered.getPixel(x, y)) < Color.green(drawn(decor).getPixel(x, y)));
    }

    // a preset background picked through the background screens is kept and painted behind the text.
    @Test
    public void writeBackground() throws Exception {
        open(null, false);
        editor.onWriteBackground();
        Intent selecting = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<WriteBackgroundSelectActivity> select = ActivityScenario.launchActivityForResult(selecting)) {
            WriteBackgroundSelectActivity[] selectScreen = new WriteBackgroundSelectActivity[1];
            select.onActivity(a -> selectScreen[0] = a);
            Screens.click(selectScreen[0].findViewById(R.id.ownBackground));
            Intent owning = shadowOf(selectScreen[0]).getNextStartedActivityForResult().intent;
            try (ActivityScenario<WriteBackgroundOwnActivity> own = ActivityScenario.launchActivityForResult(owning)) {
                WriteBackgroundOwnActivity[] ownScreen = new WriteBackgroundOwnActivity[1];
                own.onActivity(a -> ownScreen[0] = a);
                RecyclerView presets = ownScreen[0].findViewById(R.id.rv);
                await(() -> presets.getChildCount() > 1);
                Screens.tap(presets.getChildAt(1));
                Screens.click(ownScreen[0].findViewById(R.id.titleRight));
                shadowOf(selectScreen[0]).receiveResult(owning, own.getResult().getResultCode(), own.getResult().getResultData());
            }
            shadowOf(editor).receiveResult(selecting, select.getResult().getResultCode(), select.getResult().getResultData());
        }
        assertEquals("protect_green", WriteBackgroundVo.load().name);
        assertEquals(Color.parseColor("#D5EED3"), ((ColorDrawable) editor.getWindow().getDecorView().getBackground()).getColor());
    }

    // "keep awake" switched on in the editor settings is kept and holds the screen on.
    @Test
    public void editorSettings() throws Exception {
        open(null, false);
        editor.onMoreSetup();
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<WriteBookSetupActivity> setup = ActivityScenario.launchActivityForResult(started)) {
            setup.onActivity(a -> a.findViewById(R.id.wakey).performClick());
            setup.onActivity(android.app.Activity::onBackPressed);
            shadowOf(editor).receiveResult(started, setup.getResult().getResultCode(), setup.getResult().getResultData());
        }
        assertTrue((editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        SyncManager.getInstance().reset();
        assertTrue(SyncManager.getInstance().getSetup().isWakey());
    }

    // the sensitive-word check finds the lexicon's words in the chapter and marks them.
    @Test
    public void sensitiveWords() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            cacheLexicon();
            open(null, false);
            content().setText("远处的灯塔在迷雾里。");
            kit(R.id.sensitiveWords);
            View ok = dialog(SensitiveWordsDialog.class).getView().findViewById(R.id.ok);
            await(ok::isEnabled);
            Screens.click(ok);
            List<String> marked = new ArrayList<>();
            Editable text = content().getText();
            for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
                marked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
            assertEquals(Arrays.asList("灯塔", "迷雾"), marked);
        } finally {
            backend.shutdown();
        }
    }

    // the name generator makes names from the lexicon; a tapped name is copied.
    @Test
    public void nameGenerator() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            cacheLexicon();
            open(null, false);
            kit(R.id.intitle);
            RecyclerView names = dialog(IntitleDialog.class).getView().findViewById(R.id.rv);
            await(() -> names.getAdapter().getItemCount() == 10);
            TextView name = (TextView) names.getChildAt(0);
            assertTrue(name.getText().toString().matches("李白{1,2}"));
            Screens.tap(name);
            ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(name.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            backend.shutdown();
        }
    }

    // a cached lexicon cut short (an unfinished write) gives way to the server's, and names are made from it.
    @Test
    public void nameGeneratorWithABrokenCache() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            cacheLexicon();
            File cache = new File(AppStorage.getCacheDir2(), "lexicon.json");
            String lexicon = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
            backend.answer("GET /systemConfig/getUserBasicsData", "{\"code\":200,\"info\":\"ok\",\"data\":" + lexicon + "}");
            Files.write(cache.toPath(), lexicon.substring(0, 40).getBytes(StandardCharsets.UTF_8));
            open(null, false);
            kit(R.id.intitle);
            RecyclerView names = dialog(IntitleDialog.class).getView().findViewById(R.id.rv);
            await(() -> names.getAdapter().getItemCount() == 10);
        } finally {
            backend.shutdown();
        }
    }

    // a chapter exported to a .txt file is imported back as the title and text of a new chapter.
    @Test
    public void exportAndImportChapterText() throws Exception {
        String title = "第一章" + System.nanoTime() % 100000;
        write(title, "天色未明。");
        new File(AppStorage.getBookDir(), "旧稿").mkdirs();
        editor.onChapterExport();
        Intent exporting = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<ChapterBackupActivity> export = ActivityScenario.launchActivityForResult(exporting)) {
            ChapterBackupActivity[] screen = new ChapterBackupActivity[1];
            export.onActivity(a -> screen[0] = a);
            Screens.row(screen[0], "旧稿"); // listed first; taps are refused till then
            Screens.click(screen[0].findViewById(R.id.export));
            Screens.row(screen[0], title + ".txt");
        }
        open(null, false);
        editor.onChapterImport();
        Intent importing = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<ChapterBackupActivity> imports = ActivityScenario.launchActivityForResult(importing)) {
            ChapterBackupActivity[] screen = new ChapterBackupActivity[1];
            imports.onActivity(a -> screen[0] = a);
            Screens.tap(Screens.row(screen[0], title + ".txt"));
            await(screen[0]::isFinishing);
            shadowOf(editor).receiveResult(importing, imports.getResult().getResultCode(), imports.getResult().getResultData());
        }
        assertEquals(title, title().getText().toString());
        // Each line read from the file keeps its line end, the last one too.
        assertEquals("天色未明。\n", content().getText().toString());
    }

    // a folder gone from the disk when tapped is reported, and the chapter is then exported where the list stands.
    @Test
    public void exportAfterFolderFailsToOpen() throws Exception {
        String title = "第一章" + System.nanoTime() % 100000;
        write(title, "天色未明。");
        File gone = new File(AppStorage.getBookDir(), "旧稿" + System.nanoTime() % 100000);
        gone.mkdirs();
        editor.onChapterExport();
        Intent exporting = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<ChapterBackupActivity> export = ActivityScenario.launchActivityForResult(exporting)) {
            ChapterBackupActivity[] screen = new ChapterBackupActivity[1];
            export.onActivity(a -> screen[0] = a);
            View folder = Screens.row(screen[0], gone.getName());
            assertTrue(gone.delete());
            Screens.tap(folder);
            await(() -> Screens.shows("目录加载失败"));
            Screens.click(screen[0].findViewById(R.id.export));
            Screens.row(screen[0], title + ".txt");
        }
        assertTrue(new File(AppStorage.getBookDir(), title + ".txt").isFile());
    }

    // a .txt file imported into a saved chapter of 10000 characters (over half the 20000 a chapter holds) is added
    // whole after its text, and only the imported words count as written today.
    @Test
    public void importIntoSavedChapter() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) text.append("长夜未尽。");
        write("第一章", text.toString());
        String name = "续稿" + System.nanoTime() % 100000 + ".txt";
        Files.write(new File(AppStorage.getBookDir(), name).toPath(), "天色未明。".getBytes(StandardCharsets.UTF_8));
        int before = WriteSegmentRepository.getInstance().findBookSegments(book.bookId).stream()
                .mapToInt(s -> s.changeWords == null ? 0 : s.changeWords).sum();
        editor.onChapterImport();
        Intent importing = shadowOf(editor).getNextStartedActivityForResult().intent;
        try (ActivityScenario<ChapterBackupActivity> imports = ActivityScenario.launchActivityForResult(importing)) {
            ChapterBackupActivity[] screen = new ChapterBackupActivity[1];
            imports.onActivity(a -> screen[0] = a);
            Screens.tap(Screens.row(screen[0], name));
            await(screen[0]::isFinishing);
            shadowOf(editor).receiveResult(importing, imports.getResult().getResultCode(), imports.getResult().getResultData());
        }
        assertEquals(text + "天色未明。\n", content().getText().toString());
        int after = WriteSegmentRepository.getInstance().findBookSegments(book.bookId).stream()
                .mapToInt(s -> s.changeWords == null ? 0 : s.changeWords).sum();
        assertEquals(5, after - before);
    }

    // sharing renders the chapter to a picture (with the writer's avatar) and offers it to share.
    @Test
    public void shareChapterAsPicture() throws Exception {
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Files.write(avatar.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        SessionManager.getSelf().avatar = avatar.getPath();
        write("第一章", "天色未明。");
        editor.onShareChapter();
        dialog(SharePictureDialog.class);
        String[] pictures = AppStorage.getPictureDir().list((dir, file) -> file.endsWith(".jpg"));
        assertEquals(1, pictures.length);
    }

    // a writer without an avatar gets the picture too.
    @Test
    public void shareChapterAsPictureWithoutAvatar() throws Exception {
        SessionManager.getSelf().avatar = null;
        write("第一章", "天色未明。");
        editor.onShareChapter();
        SharePictureDialog share = dialog(SharePictureDialog.class);
        // its save button says what it does (it showed its id)
        assertEquals("保存到相册", ((TextView) share.requireView().findViewById(R.id.local)).getText().toString());
    }

    // a writing lock of 4 words starts the lock service and holds the writer until they are typed.
    @Test
    public void writingLock() throws Exception {
        open(null, false);
        Bundle room = new Bundle();
        room.putInt("roomMode", 1);
        room.putInt("size", 4);
        editor.onConfirm(true, room);
        assertTrue(RoomController.isRunning());
        assertEquals(RoomService.class.getName(), shadowOf(editor).getNextStartedService().getComponent().getClassName());
        editor.onBackPressed();
        assertTrue(Screens.shows("已在码字锁定模式中"));
        Thread.sleep(300); // typing, not a burst of input
        content().getText().append("天色未明");
        await(() -> Screens.shows("恭喜你成功达成设定目标"));
    }

    // a timed lock of 1 minute that the writer leaves does not report success when that minute has passed.
    @Test
    public void leftTimedLockDoesNotComplete() throws Exception {
        open(null, false);
        Bundle room = new Bundle();
        room.putInt("roomMode", 2);
        room.putInt("size", 1);
        editor.onConfirm(true, room);
        editor.onRoomExitGo();
        assertFalse(RoomController.isRunning());
        Screens.idle(61000);
        assertFalse(Screens.shows("恭喜你成功达成设定目标"));
    }

    // the kit shows the book's setting cards and the notes while writing; typed words are
    // recorded as a writing segment when the editor is left.
    @Test
    public void settingsNotesAndSegments() throws Exception {
        BookSettingGroupDao.getInstance().addCustomGroup(book.bookId, "人物", 0);
        InspirationCache.getInstance().createInspiration("雨夜里的灯塔", "雨夜里的灯塔", "雨夜里的灯塔", Inspiration.Theme.getTheme());
        open(null, false);
        kit(R.id.setting);
        await(() -> Screens.shows("人物"));
        // the cards stand in the dialog's panel, on its own background, not drawn over the editor
        View panel = dialog(BookSettingDialog.class).requireView().findViewById(R.id.root);
        assertTrue(panel.getBackground() != null && panel.findViewById(R.id.container) != null);
        dialog(BookSettingDialog.class).dismiss();
        Screens.tap(editor.findViewById(R.id.inspiration));
        await(() -> Screens.shows("雨夜里的灯塔"));

        Thread.sleep(300);
        content().getText().append("天色未明");
        scenario.moveToState(Lifecycle.State.CREATED);
        List<WriteRecordSegment> segments = WriteSegmentRepository.getInstance().findBookSegments(book.bookId);
        assertEquals(1, segments.size());
        assertEquals(4, (int) segments.get(0).words);
    }
}
