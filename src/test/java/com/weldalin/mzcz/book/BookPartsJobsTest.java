/*
 * Exercises a book's volumes, chapter order, trash, outlines, setting cards and card view under
 * Robolectric, partly through presenters with stub views and partly through real screens. Each
 * stub view extends Base, which sends every callback into the shared answers list. await(n) blocks
 * until the n-th answer exists and returns it, so the number passed counts callbacks across the
 * whole test in the order they arrive. setUp gives every test a fresh user, a book and its default
 * volume. Screen tests build each activity from the intent the previous screen recorded and hand
 * results back by hand.
 */
package com.weldalin.mzcz.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.book.manage.TrashListContract;
import com.weldalin.mzcz.book.manage.TrashListPresenterImpl;
import com.weldalin.mzcz.book.manage.VolumeContract;
import com.weldalin.mzcz.book.manage.VolumeListPresenter;
import com.weldalin.mzcz.book.volume.BookVolumeEditContract;
import com.weldalin.mzcz.book.volume.BookVolumeEditPresenter;
import com.weldalin.mzcz.book.volume.BookVolumeListContract;
import com.weldalin.mzcz.book.volume.BookVolumeListPresenter;
import com.weldalin.mzcz.booksetting.BookSettingEditContract;
import com.weldalin.mzcz.booksetting.BookSettingEditPresenter;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditContract2;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditPresenter;
import com.weldalin.mzcz.booksetting.BookSettingListContract2;
import com.weldalin.mzcz.booksetting.BookSettingListPresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.mvp.view.write.book.BookStatActivity;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.mvp.view.write.book.setting.CreateSettingActivity;
import com.weldalin.mzcz.widget.dialog.NameInputDialog;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineTrashActivity;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardFragment;
import com.weldalin.mzcz.mvp.view.write.book.volume.BookVolumeListActivity;
import com.weldalin.mzcz.mvp.view.write.book.volume.BookVolumeSortActivity;
import com.weldalin.mzcz.mvp.view.write.book.volume.CreateVolumeActivity;
import com.weldalin.mzcz.ui.book.outline.BookOutlineCardsContract;
import com.weldalin.mzcz.ui.book.outline.BookOutlineListPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A book's volumes, chapter order, trash, outlines, setting cards and card view (area D), through their presenters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BookPartsJobsTest {
    /**
     * Callbacks append here in arrival order, and an error string replaces the value, so a failed
     * call surfaces as a String where a test casts to data. JUnit builds a new instance per test,
     * so each test's counts start at zero.
     */
    private final List<Object> answers = new ArrayList<>();
    /**
     * Made in setUp under the test's own user; every test's data hangs off this book.
     */
    private Book book;
    /**
     * The default volume, the only one until a test adds another, which is why volume lists start
     * with one entry.
     */
    private BookVolume volume;

    /**
     * Wraps the application context so a stub can stand wherever a Context is expected; init does
     * nothing, so only the contract callbacks are recorded.
     */
    class Base extends ContextWrapper {
        Base() { super(RuntimeEnvironment.getApplication()); }
        public void init(Object data, Throwable error) { }
        /**
         * A non-null error wins, so answer("v1", null) records "v1" and answer(null, "failed")
         * records "failed".
         */
        void answer(Object value, String error) { answers.add(error != null ? error : value); }
    }

    @Before
    public void setUp() {
        // Runs before any DAO or screen is touched.
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        // Saves the session carrying the fresh uuid before the book is created under it.
        SessionManager.saveSelf();
        book = BookDao.getInstance().createBook("山河记");
        // Later assertions on row counts and volume order rely on this being the first volume.
        volume = BookVolumeCache.getInstance().createDefaultVolume(book.bookId);
    }

    @After
    public void tearDown() throws Exception {
        // Lets pending screen work finish while the test's user is still loaded.
        com.weldalin.mzcz.Screens.settle();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
    }

    /**
     * Polls through Screens.await until the condition holds.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        com.weldalin.mzcz.Screens.await(done);
    }

    /**
     * The count is 1-based: await(3) waits until three answers exist and returns answers.get(2);
     * earlier answers stay in the list.
     */
    private Object await(int count) throws InterruptedException {
        waitFor(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    private BookChapter chapter(String title, String text) {
        // The word count passed is the text's length in chars, so "出发。" counts 3; bookCard's word
        // totals rely on this.
        return BookChapterDao.getInstance().createChapterWithContent(book.bookId, volume.bookVolumeId, title, text, text.length());
    }

    // a new volume is created, the sort screen lists both, then the volumes are put in a new order.
    @Test
    public void manageVolumes() throws Exception {
        class EditView extends Base implements BookVolumeEditContract.View {
            public void showBookVolume(BookVolumeVo data, String error) { answer(data, error); }
            public void create(String bookVolumeId, String error) { answer(bookVolumeId, error); }
        }
        class ListView extends Base implements BookVolumeListContract.View {
            public void showBookVolumes(List<BookVolumeVo> data, String error) { answer(data, error); }
            public void save(String error) { answer("saved", error); }
        }
        BookVolumeEditPresenter edit = new BookVolumeEditPresenter();
        edit.attachView(new EditView());
        // A null volume id asks for a new volume; its id comes back as the first answer.
        edit.saveVolume(book.bookId, null, "第二卷 归来", "");
        String created = (String) await(1);
        Intent sorting = new Intent(RuntimeEnvironment.getApplication(), BookVolumeSortActivity.class).putExtra("BOOK_ID", book.bookId);
        try (ActivityScenario<BookVolumeSortActivity> sort = ActivityScenario.launch(sorting)) {
            androidx.recyclerview.widget.RecyclerView[] rows = new androidx.recyclerview.widget.RecyclerView[1];
            sort.onActivity(a -> rows[0] = a.findViewById(R.id.rv));
            // Two rows, the default volume and the new one; try-with-resources closes the sort
            // screen before the presenter check.
            waitFor(() -> rows[0].getChildCount() == 2);
        }
        BookVolumeListPresenter list = new BookVolumeListPresenter();
        list.attachView(new ListView());
        list.loadVolumes(book.bookId);
        // Copied so the reverse below does not alter the list the stub recorded.
        List<BookVolumeVo> volumes = new ArrayList<>((List<BookVolumeVo>) await(2));
        // Volumes load in ascending sort order, so the default volume comes before the one just
        // created.
        assertEquals(Arrays.asList(volume.bookVolumeId, created), Arrays.asList(volumes.get(0).id, volumes.get(1).id));
        Collections.reverse(volumes);
        // Saving the reversed list should put the created volume first, which the cache read below
        // confirms.
        list.saveVolumeOrder(volumes);
        assertEquals("saved", await(3));
        assertEquals(created, BookVolumeCache.getInstance().findActiveVolumesAsc(book.bookId).get(0).bookVolumeId);
    }

    // in the volume manager a volume created, then renamed, is listed once, under its new name.
    @Test
    public void renameVolume() throws Exception {
        // A bare host whose started intents can be read back through its shadow.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BookVolumeListActivity.start(host, 0, book.bookId);
        BookVolumeListActivity list = Robolectric.buildActivity(BookVolumeListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.rv);
        // With one volume the list has two children, and the second holds the create button tapped
        // next.
        waitFor(() -> rows.getChildCount() == 2);
        com.weldalin.mzcz.Screens.click(rows.getChildAt(1).findViewById(R.id.create));
        // A new volume's screen opens with an empty name.
        saveVolume(list, "", "第二卷 雨巷");
        com.weldalin.mzcz.Screens.idle(1000); // a row has no id: a tap within 600 ms of the clock's start counts as a repeat
        // The row is found by its label and tapped like a finger, which is what opens the edit
        // screen here.
        com.weldalin.mzcz.Screens.fingerTap(list, com.weldalin.mzcz.Screens.row(list, "第二卷 雨巷"));
        saveVolume(list, "第二卷 雨巷", "第二卷 烟雨巷");
        waitFor(() -> com.weldalin.mzcz.Screens.shows(rows, "第二卷 烟雨巷"));
        // Three items: the two volumes plus the row holding the create button, so the renamed
        // volume was not added twice.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertFalse(com.weldalin.mzcz.Screens.shows(rows, "第二卷 雨巷"));
    }

    /** On the volume screen the list opened, showing the name from, saves the name to and hands the result back to the list. */
    private void saveVolume(BookVolumeListActivity list, String from, String to) throws Exception {
        // The intent the list started last, which names the volume screen and its extras.
        Intent opened = shadowOf(list).getNextStartedActivity();
        CreateVolumeActivity screen = Robolectric.buildActivity(CreateVolumeActivity.class, opened).setup().get();
        TextView name = screen.findViewById(R.id.name);
        // Waits until the screen has loaded the name it was opened with.
        waitFor(() -> from.equals(name.getText().toString()));
        name.setText(to);
        // The title bar's right button saves and finishes the screen.
        com.weldalin.mzcz.Screens.click(screen.findViewById(R.id.titleRight));
        waitFor(screen::isFinishing);
        // The two activities were built separately, so the volume screen's result code and data
        // are handed to the list by hand.
        shadowOf(list).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    // chapters dragged into a new order keep it.
    @Test
    public void reorderChapters() throws Exception {
        BookChapter first = chapter("第一章", "出发。"), second = chapter("第二章", "路上。");
        class View extends Base implements VolumeContract.VolumeView {
            public void showBookVolumes(List<BookVolumeCardVo> volumes, String error) { answer(volumes, error); }
            public void save(String error) { answer("saved", error); }
        }
        VolumeListPresenter presenter = new VolumeListPresenter();
        presenter.attachView(new View());
        presenter.loadVolumes(book.bookId);
        // The single card is the default volume, holding both chapters in creation order.
        BookVolumeCardVo card = ((List<BookVolumeCardVo>) await(1)).get(0);
        Collections.reverse(card.chapters);
        // The flag is set together with the reversed list before the card goes into the save.
        card.isNeedSort = true;
        presenter.saveVolumeOrder(Collections.singletonList(card));
        assertEquals("saved", await(2));
        List<BookChapter> order = BookChapterDao.getInstance().findBySortAsc(volume.bookVolumeId);
        // The stored ascending sort now puts the second chapter first.
        assertEquals(Arrays.asList(second.bookChapterId, first.bookChapterId), Arrays.asList(order.get(0).bookChapterId, order.get(1).bookChapterId));
    }

    // a chapter in the trash is listed there and restored from it.
    @Test
    public void restoreChapterFromTrash() throws Exception {
        BookChapter chapter = chapter("第一章", "出发。");
        // A soft delete moves the chapter into the trash rather than removing it.
        BookChapterDao.getInstance().softDeleteChapter(chapter.bookChapterId);
        class View extends Base implements TrashListContract.TrashListView {
            public void showTrashDiffs(Diffs<BookChapterOutlineTrashVo> diffs, String msg) { answer(diffs, msg); }
            /**
             * An empty old list, so the diffs are taken against nothing and carry the whole trash.
             */
            public List<BookChapterOutlineTrashVo> getOldList() { return new ArrayList<>(); }
            public void recoverTrash(String id, Boolean isChapter, String msg) { answer(id, msg); }
            public void deleteTrash(String id, Boolean isChapter, String msg) { answer(id, msg); }
        }
        TrashListPresenterImpl presenter = new TrashListPresenterImpl();
        presenter.attachView(new View());
        presenter.loadTrashList(book.bookId);
        // The one trashed chapter; the cast works only if the first answer was not an error
        // string.
        assertEquals(1, ((Diffs<?>) await(1)).list.size());
        // true marks the id as a chapter rather than an outline.
        presenter.recoverTrash(chapter.bookChapterId, true);
        assertEquals(chapter.bookChapterId, await(2));
        // After restoring, the chapter can be found again by its id.
        assertNotNull(BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapter.bookChapterId));
    }

    // a trashed chapter's page shows it and leaves it in the trash; its menu restores it after a confirm, or
    // deletes it for good, and the page hands back which.
    @Test
    public void trashedChapterPage() throws Exception {
        BookChapter kept = chapter("第一章", "出发。"), gone = chapter("第二章", "路上。");
        BookChapterDao.getInstance().softDeleteChapter(kept.bookChapterId);
        BookChapterDao.getInstance().softDeleteChapter(gone.bookChapterId);
        // Restored: the menu's recover action, then yes in the confirm.
        BookChapterOutlineTrashActivity page = trashPage(kept, R.id.recover, R.id.yes);
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra(BookChapterOutlineTrashActivity.PARAM_IS_RECOVER, false));
        assertNotNull(BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(kept.bookChapterId));
        page = trashPage(gone, R.id.delete, R.id.no); // the red 删除 of the warning
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra(BookChapterOutlineTrashActivity.PARAM_IS_RECOVER, true));
        // Deleted for good, the chapter can no longer be found by its id.
        assertNull(BookChapterDao.getInstance().findFirstDownloadedByChapterIdDirect(gone.bookChapterId));
    }

    /** Opens the trashed chapter's page, waits for it to show the chapter still trashed, then taps the menu's action and the confirm's button. */
    private BookChapterOutlineTrashActivity trashPage(BookChapter chapter, int action, int button) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookChapterOutlineTrashActivity.class)
                .putExtra(BookChapterOutlineTrashActivity.PARAM_TRASH_ID, chapter.bookChapterId).putExtra(BookChapterOutlineTrashActivity.PARAM_IS_CHAPTER, true);
        BookChapterOutlineTrashActivity page = Robolectric.buildActivity(BookChapterOutlineTrashActivity.class, open).setup().get();
        // The page has loaded when its name view shows the chapter's title.
        waitFor(() -> chapter.title.equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        // Opening the page alone does not remove the chapter.
        assertNotNull(BookChapterDao.getInstance().findFirstDownloadedByChapterIdDirect(chapter.bookChapterId));
        // The more button opens the menu dialog; the action then opens the confirm, so the two
        // lookups below run in that order.
        com.weldalin.mzcz.Screens.click(page.findViewById(R.id.more));
        com.weldalin.mzcz.Screens.click(dialogView(page, action));
        com.weldalin.mzcz.Screens.click(dialogView(page, button));
        // The page finishes after the confirm, and only then is its result intent read.
        waitFor(page::isFinishing);
        return page;
    }

    /** The view with this id in the page's shown dialog. */
    private static View dialogView(FragmentActivity page, int id) throws InterruptedException {
        // A one-slot array lets the polling lambda hand back the view it found.
        View[] found = new View[1];
        com.weldalin.mzcz.Screens.await(() -> {
            // Every pass scans all fragments, and a later-listed dialog overwrites an earlier
            // match, so with two dialogs shown the last one listed wins.
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null)
                    found[0] = ((DialogFragment) f).getDialog().findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    // the outline list shows the book's outlines with their word counts.
    @Test
    public void listOutlines() throws Exception {
        // One default outline, with no text yet.
        BookOutlineDao.getInstance().createDefaultOutline(book.bookId);
        class View extends Base implements BookOutlineCardsContract.ListView {
            public void showOutlineDiffs(Diffs<BookOutlineCardVo> diffs, String error) { answer(diffs, error); }
            public void delete(String outlineId, String error) { answer(outlineId, error); }
        }
        BookOutlineListPresenter presenter = new BookOutlineListPresenter();
        presenter.attachView(new View());
        // An empty old list, so the diffs list every outline.
        presenter.loadOutlines(book.bookId, new ArrayList<>());
        List<BookOutlineCardVo> cards = ((Diffs<BookOutlineCardVo>) await(1)).list;
        assertEquals(1, cards.size());
        // The word count is rendered as text with the 字 suffix, here for an outline with no words.
        assertEquals("0字", cards.get(0).words);
    }

    // an outline swiped open and deleted, answered 删除 in the confirm, goes to the trash.
    @Test
    public void deleteOutlineFromItsSwipeMenu() throws Exception {
        String outlineId = BookOutlineDao.getInstance().createDefaultOutline(book.bookId).bookOutlineId;
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        com.weldalin.mzcz.mvp.view.write.book.outline.BookOutlineListFragment list =
                com.weldalin.mzcz.mvp.view.write.book.outline.BookOutlineListFragment.newInstance(book.bookId);
        // commitNow attaches the fragment at once, so its view exists before the lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Loads the outlines into the list.
        list.refreshList();
        com.yanzhenjie.recyclerview.SwipeRecyclerView rows = list.requireView().findViewById(R.id.rv);
        waitFor(() -> rows.getChildCount() == 1);
        rows.smoothOpenRightMenu(0);
        // The first child of the row's right swipe menu is the menu item; its last child is the
        // label checked next.
        android.view.ViewGroup item = (android.view.ViewGroup) ((android.view.ViewGroup) rows.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0);
        assertEquals("删除", ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString());
        com.weldalin.mzcz.Screens.click(item);
        TextView[] delete = new TextView[1];
        // The confirm is shown as a child fragment's dialog; the assignment inside the match keeps
        // the 删除 view that was found in it.
        waitFor(() -> list.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment
                && (delete[0] = com.weldalin.mzcz.Screens.onScreen(((DialogFragment) f).requireDialog().getWindow().getDecorView(), "删除")) != null));
        com.weldalin.mzcz.Screens.click(delete[0]);
        // Delete sends the outline to the trash, so it is found there rather than gone.
        waitFor(() -> BookOutlineDao.getInstance().findTrashedById(outlineId) != null);
    }

    // a setting group, a card with an attribute in it, and the group's card list.
    @Test
    public void settingCards() throws Exception {
        class GroupView extends Base implements BookSettingGroupEditContract2.BookSettingGroupEditView {
            public void create(String id, String errorMessage) { answer(id, errorMessage); }
            public void showBookSettingGroup(BookSettingGroupCardVo group, String errorMessage) { answer(group, errorMessage); }
        }
        class CardView extends Base implements BookSettingEditContract.BookSettingEditView {
            public void showBookSetting(BookSettingVo bookSetting, String errorMessage) { answer(bookSetting, errorMessage); }
            public void create(boolean buildLabels, String bookSettingId, String errorMessage) { answer(bookSettingId, errorMessage); }
            public void showBookSettingGroup(BookSettingGroupCardVo group, String errorMessage) { answer(group, errorMessage); }
        }
        class ListView extends Base implements BookSettingListContract2.BookSettingListView {
            public void showBookSettings(List<BookSettingCardVo> data, String errorMessage) { answer(data, errorMessage); }
        }
        BookSettingGroupEditPresenter groups = new BookSettingGroupEditPresenter();
        groups.attachView(new GroupView());
        // A null id creates the group; its id is the first answer.
        groups.saveBookSettingGroup(book.bookId, null, "人物");
        String groupId = (String) await(1);
        BookSettingEditPresenter cards = new BookSettingEditPresenter();
        cards.attachView(new CardView());
        // The group loads into the card editor as the second answer, which is only waited for so
        // the next save comes after it.
        cards.loadBookSettingGroup(groupId);
        await(2);
        BookSettingAttrVo age = new BookSettingAttrVo(null, "年龄", "十六");
        // A null id and false create a new card with one attribute; the id arrives as the third
        // answer.
        cards.saveBookSetting(false, null, "林舟", "离家的少年", Collections.singletonList(age));
        await(3);
        BookSettingListPresenter list = new BookSettingListPresenter();
        list.attachView(new ListView());
        list.loadBookSettings(groupId);
        BookSettingCardVo card = ((List<BookSettingCardVo>) await(4)).get(0);
        assertEquals("林舟", card.name);
        // The card's intro is its description, a blank line, then each attribute as name, a
        // full-width colon and value.
        assertEquals("离家的少年\n\n年龄\uff1a十六", card.intro);

        // A new card of the group on its screen: the group in the title, an attribute added by its name.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Request code 0 with the group's id; the screen is built from the intent the host
        // recorded.
        CreateSettingActivity.start(host, 0, groupId);
        CreateSettingActivity screen = Robolectric.buildActivity(CreateSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The title joins 新增 with the group's name.
        waitFor(() -> com.weldalin.mzcz.Screens.shows("新增人物"));
        // The create button opens a NameInputDialog, which is fetched from the screen's fragments
        // next.
        com.weldalin.mzcz.Screens.click(screen.findViewById(R.id.create));
        NameInputDialog dialog = (NameInputDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NameInputDialog).findFirst().get();
        ((TextView) dialog.requireDialog().findViewById(R.id.name)).setText("性格");
        com.weldalin.mzcz.Screens.click(dialog.requireDialog().findViewById(R.id.ok));
        // The attribute named in the dialog now shows on the screen.
        waitFor(() -> com.weldalin.mzcz.Screens.shows("性格"));
    }

    // the book card counts the book's words and shows its latest chapter; "write" opens the editor on the
    // book, and the card counts again when the editor comes back from a saved chapter.
    @Test
    public void bookCard() throws Exception {
        chapter("第一章", "出发。");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The card's values are filled from the book before the fragment is made from them.
        BookCardVo vo = new BookCardVo().fillBookCard(host, book);
        BookCardFragment card = BookCardFragment.newInstance(vo);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        TextView latest = card.getView().findViewById(R.id.latestChapter);
        waitFor(() -> latest.getText().toString().contains("第一章"));
        assertEquals("最新章节：第一章", latest.getText().toString());
        // One chapter of 3 chars, so 3 words.
        assertEquals("总字数：3", ((TextView) card.getView().findViewById(R.id.totalWords)).getText().toString());
        // performClick runs the listener directly, and the editor's intent is then read from the
        // host.
        card.getView().findViewById(R.id.write).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WriteBookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.bookId, started.getStringExtra(WriteBookActivity.PARAM_BOOK_ID));
        chapter("第二章", "天色未明，他已经上路。");
        // Returning RESULT_OK with a copy of the intent makes the card count again, now including
        // the chapter added above.
        shadowOf(host).receiveResult(started, android.app.Activity.RESULT_OK, new Intent(started));
        waitFor(() -> latest.getText().toString().contains("第二章"));
        // 3 chars plus the 11 of "天色未明，他已经上路。" gives 14.
        assertEquals("总字数：14", ((TextView) card.getView().findViewById(R.id.totalWords)).getText().toString());

        // "stat" opens the book's statistics, the chart page in a web view under the title.
        com.weldalin.mzcz.Screens.click(card.getView().findViewById(R.id.stat));
        // Builds the statistics screen from the intent the stat button started.
        BookStatActivity stat = Robolectric.buildActivity(BookStatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        android.view.ViewGroup container = stat.findViewById(R.id.container);
        // The container's first child is the web view, loaded with the local asset page for book
        // statistics.
        assertEquals("file:///android_asset/web/stat/book/index.html", ((com.tencent.smtt.sdk.WebView) container.getChildAt(0)).getUrl());
        // The book's name is shown in 《》 marks.
        assertTrue(com.weldalin.mzcz.Screens.shows("《山河记》"));
    }
}
