/*
 * Exercises the bookshelf features by driving the shelf presenters with small view classes and, in
 * some tests, by building the real screens under Robolectric. Each view callback appends
 * "name:error" to calls, and a test waits on that list's size before it checks rows through
 * BookDao and BookGroupDao. Books come from book(), which creates a row and then sets its sort, so
 * each test fixes the shelf order itself. setUp gives each test a fresh session uuid before any
 * row is written, and tearDown settles pending screen work before loading the session back.
 */
package com.weldalin.mzcz.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.view.View;
import android.content.Intent;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.filebackup.BookCreateContract;
import com.weldalin.mzcz.backup.filebackup.BookCreatePresenter;
import com.weldalin.mzcz.backup.filebackup.BookSetupContract;
import com.weldalin.mzcz.backup.filebackup.BookSetupPresenterImpl;
import com.weldalin.mzcz.backup.filebackup.BookStoreContract;
import com.weldalin.mzcz.backup.filebackup.BookStoreContract2;
import com.weldalin.mzcz.backup.filebackup.BookStorePresenter;
import com.weldalin.mzcz.backup.filebackup.BookStorePresenterImpl;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.mvp.view.homepage.MainActivity;
import com.weldalin.mzcz.mvp.view.write.book.BookGroupActivity;
import com.weldalin.mzcz.mvp.view.write.book.BookSortActivity;
import com.weldalin.mzcz.storage.MMKVHelper;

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
import java.util.List;

/** The bookshelf jobs (area B) through the presenters the shelf screens use, on the app's own database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BookshelfJobsTest {
    /**
     * Callbacks in arrival order, shared by every view a test creates; a null error prints as
     * "null", so "create:null" is the success form the asserts look for.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The last list ShelfView received through showBooks(List); it stays null until a load reports
     * back.
     */
    private List<BookStoreVo> shelf;
    /**
     * Filled by the setup view's showBookSetup; editBookInformation edits this same object and
     * passes it back to saveSetup.
     */
    private BookSetupVo setup;

    /**
     * Wraps the Robolectric application so each view object is also a Context. init does nothing,
     * and call is the only way views record into calls.
     */
    class Base extends ContextWrapper {
        Base() { super(RuntimeEnvironment.getApplication()); }
        public void init(Object data, Throwable error) { }
        void call(String name, String error) { calls.add(name + ":" + error); }
    }

    /** The view of the shelf (BookshelfFragment's part). */
    class ShelfView extends Base implements BookStoreContract2.BookStoreView {
        /**
         * Only this overload stores the list; the error overload records just the message, so
         * shelf keeps its earlier value on failure.
         */
        public void showBooks(List<BookStoreVo> data) { shelf = data; call("books", null); }
        public void showBooks(String errorMessage) { call("books", errorMessage); }
        public void showBooks(Diffs<BookStoreVo> diffs) { call("diffs", null); }
        public void showBook(BookCardVo vo) { call("book", null); }
        public void showGroupCreated(String errorMessage) { call("groupCreated", errorMessage); }
        public void showGroupUpdated(String errorMessage) { call("groupUpdated", errorMessage); }
        public void deleteBooks(String errorMessage) { call("deleted", errorMessage); }
        public void moveBookToGroup(String errorMessage) { call("moved", errorMessage); }
    }

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        SessionManager.saveSelf();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        // Back to the guest the app starts as, for the tests that run after these.
        SessionManager.loadSelf();
    }

    /**
     * The count is cumulative for the whole test, so a second step waits for 2 and not 1.
     */
    private void await(int count) throws InterruptedException {
        com.weldalin.mzcz.Screens.await(() -> calls.size() >= count);
    }

    /**
     * Overwrites whatever sort createBook assigned, e.g. book("乙", 100) ends with sort 100, which
     * makes shelf positions predictable.
     */
    private Book book(String name, int sort) {
        Book book = BookDao.getInstance().createBook(name);
        BookDao.getInstance().updateSort(book.bookId, sort);
        return book;
    }

    /**
     * Every call attaches a new ShelfView, but all of them write into the same calls and shelf
     * fields.
     */
    private BookStorePresenter shelfPresenter() {
        BookStorePresenter presenter = new BookStorePresenter();
        presenter.attachView(new ShelfView());
        return presenter;
    }

    // the shelf lists books in order, a group standing where its first book stands.
    @Test
    public void browseShelfWithGroups() throws Exception {
        // a and c go into the group and b stays loose, so the shelf should hold two entries: the
        // group, placed at a's sort 0, and then b at 100.
        Book a = book("甲", 0), b = book("乙", 100), c = book("丙", 200);
        BookGroup group = BookGroupDao.getInstance().createGroup("连载");
        BookDao.getInstance().moveToGroup(a.bookId, group.bookGroupId, 0);
        BookDao.getInstance().moveToGroup(c.bookId, group.bookGroupId, 200);
        shelfPresenter().loadBooks(null);
        await(1);
        assertEquals(2, shelf.size());
        // The cast holds only if the group sorts first; a book in slot 0 would throw
        // ClassCastException here instead of failing an assert.
        BookGroupVo groupVo = (BookGroupVo) shelf.get(0);
        assertEquals("连载", groupVo.name);
        assertEquals(Arrays.asList("甲", "丙"), Arrays.asList(groupVo.bookCardVos.get(0).name, groupVo.bookCardVos.get(1).name));
        assertEquals(b.bookId, shelf.get(1).id);
    }

    // a new book goes first on the shelf with four setting groups.
    @Test
    public void createBook() throws Exception {
        // The old book sits at sort 0 first, so the test can see it pushed down to 100 when the
        // new book takes 0.
        book("旧作", 0);
        class View extends Base implements BookCreateContract.BookCreateView {
            public void create(String error) { call("create", error); }
        }
        BookCreatePresenter presenter = new BookCreatePresenter();
        presenter.attachView(new View());
        presenter.createBook("山河记");
        await(1);
        assertEquals("create:null", calls.get(0));
        Book book = BookDao.getInstance().findByName("山河记");
        assertEquals(0, book.sort);
        assertEquals(100, BookDao.getInstance().findByName("旧作").sort);
        assertEquals(4, BookSettingGroupDao.getInstance().listByBook(book.bookId).size());
    }

    // the book's information is loaded, edited and saved.
    @Test
    public void editBookInformation() throws Exception {
        Book book = book("草稿", 0);
        class View extends Base implements BookSetupContract.BookSetupView {
            public void showBookSetup(BookSetupVo vo, String desc) { setup = vo; call("setup", desc); }
            public void modify(String desc) { call("modify", desc); }
        }
        BookSetupPresenterImpl presenter = new BookSetupPresenterImpl();
        presenter.attachView(new View());
        // loadSetup answers through showBookSetup, which sets setup; waiting for that first
        // callback keeps the next lines from dereferencing null.
        presenter.loadSetup(book.bookId);
        await(1);
        setup.name = "定稿";
        setup.intro = "一个关于远行的故事";
        // calls already holds the setup callback, so the save is awaited as the second entry and
        // read at index 1.
        presenter.saveSetup(setup);
        await(2);
        assertEquals("modify:null", calls.get(1));
        Book saved = BookDao.getInstance().findByBookId(book.bookId);
        assertEquals("定稿", saved.name);
        assertEquals("一个关于远行的故事", saved.intro);
    }

    // deleted books leave the shelf.
    @Test
    public void deleteBooks() throws Exception {
        Book a = book("甲", 0), b = book("乙", 100);
        shelfPresenter().deleteBooks(a.bookId);
        await(1);
        assertEquals("deleted:null", calls.get(0));
        // Only b should remain among the normal books, which is why the size is 1 and its id is
        // b's.
        List<Book> left = BookDao.getInstance().findAllNormal();
        assertEquals(1, left.size());
        assertEquals(b.bookId, left.get(0).bookId);
    }

    // a group is created (a second one of the same name is refused) and books are moved into it; opening the group
    // shows its book.
    @Test
    public void groupBooks() throws Exception {
        Book a = book("甲", 0), b = book("乙", 100);
        BookStorePresenter presenter = shelfPresenter();
        // Both saves pass a null first argument and the same name; the second answer carries the
        // refusal text as its error.
        presenter.saveBookGroup(null, "连载");
        await(1);
        presenter.saveBookGroup(null, "连载");
        await(2);
        assertEquals(Arrays.asList("groupCreated:null", "groupCreated:分组名称已存在"), calls);
        // With the duplicate refused, the first active group is expected to be the one just
        // created.
        BookGroup group = BookGroupDao.getInstance().findActive().get(0);
        presenter.moveBooksToGroup(Arrays.asList(b.bookId), new BookGroupCardVo(group.bookGroupId, group.name));
        await(3);
        assertEquals("moved:null", calls.get(2));
        assertEquals(group.bookGroupId, BookDao.getInstance().findByBookId(b.bookId).bookGroupId);
        assertEquals(null, BookDao.getInstance().findByBookId(a.bookId).bookGroupId);
        // The group screen gets the group id only through the BOOK_GROUP_ID extra.
        Robolectric.buildActivity(BookGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookGroupActivity.class)
                .putExtra(BookGroupActivity.BOOK_GROUP_ID, group.bookGroupId)).setup();
        // Waiting for 乙 first means the list has loaded, so the missing 甲 is a real absence and
        // not a list still loading.
        com.weldalin.mzcz.Screens.await(() -> com.weldalin.mzcz.Screens.shows("乙"));
        assertFalse(com.weldalin.mzcz.Screens.shows("甲"));
    }

    // on the shelf's card mode (its default) a group stands as one card showing its books.
    @Test
    public void groupShowsAsACard() throws Exception {
        // The backend is started before MainActivity is built and shut down in finally, so a
        // failed wait still stops it.
        LocalBackend backend = LocalBackend.start();
        try {
            Book book = book("长河", 0);
            BookGroup group = BookGroupDao.getInstance().createGroup("连载");
            BookDao.getInstance().moveToGroup(book.bookId, group.bookGroupId, 0);
            // The app finds the signed-in user by the id the login keeps.
            MMKVHelper.put("self_uuid", SessionManager.getSelf().uuid);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.click(main.findViewById(R.id.tabBook));
            Screens.await(() -> Screens.shows("连载") && Screens.shows("长河"));
        } finally {
            // Resets the stored self_uuid key in finally, so MainActivity in later tests does not
            // read this test's writer.
            MMKVHelper.put("self_uuid", "");
            backend.shutdown();
        }
    }

    // in card mode (the default), the group screen's batch action and a book deleted from its card leave the
    // screen open, the book gone from the group's cards.
    @Test
    public void deleteBookFromGroupCards() throws Exception {
        Book a = book("春山", 0), b = book("秋水", 100);
        BookGroup group = BookGroupDao.getInstance().createGroup("连载");
        BookDao.getInstance().moveToGroup(a.bookId, group.bookGroupId, 0);
        BookDao.getInstance().moveToGroup(b.bookId, group.bookGroupId, 100);
        // The display setting is written before the screen is built, so the screen reads it as it
        // is created.
        MMKVHelper.put("SP_BOOKSHELF_DISPLAY", 3);
        BookGroupActivity screen = Robolectric.buildActivity(BookGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), BookGroupActivity.class)
                .putExtra(BookGroupActivity.BOOK_GROUP_ID, group.bookGroupId)).setup().get();
        Screens.await(() -> Screens.shows("春山") && Screens.shows("秋水"));
        // Entering batch mode first checks that the delete works from that state and does not
        // close the screen.
        screen.onBookGroupBatch(new BookGroupCardVo(group.bookGroupId, group.name));
        screen.onBookDelete(com.weldalin.mzcz.data.bean.vo.BookKeyVo.from(a));
        Screens.await(() -> !Screens.shows("春山"));
        assertTrue(Screens.shows("秋水"));
        assertFalse(screen.isFinishing());
    }

    // the order the user drags the books into is saved from the lowest sort in steps of 100.
    @Test
    public void reorderBooks() throws Exception {
        // Sorts start at 100, not 0, so the saved values show that numbering begins at the lowest
        // existing sort. With the order b, a, b should get 100 and a 200.
        Book a = book("甲", 100), b = book("乙", 200);
        List<BookStoreVo> order = new ArrayList<>();
        for (Book book : Arrays.asList(b, a)) {
            // Each card is filled from a fresh row read, so it carries the sorts set above.
            order.add(new BookCardVo().fillBookCard(RuntimeEnvironment.getApplication(), BookDao.getInstance().findByBookId(book.bookId)));
        }
        class View extends Base implements BookStoreContract.BookStoreView {
            /**
             * The list callback is ignored; only save is recorded, so await(1) waits for the save.
             */
            public void showBooks(List<BookStoreVo> data, String desc) { }
            public void save(String desc) { call("save", desc); }
        }
        BookStorePresenterImpl presenter = new BookStorePresenterImpl();
        presenter.attachView(new View());
        presenter.saveOrder(order);
        await(1);
        List<Book> shelf = BookDao.getInstance().findAllNormal();
        assertEquals(Arrays.asList(b.bookId, a.bookId), Arrays.asList(shelf.get(0).bookId, shelf.get(1).bookId));
        assertEquals(100, shelf.get(0).sort);
        assertEquals(200, shelf.get(1).sort);
    }

    // on the sort screen the third book, dragged by its arrow to the top, stands first once saved.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dragBookToTheTop() throws Exception {
        book("甲", 100);
        book("乙", 200);
        Book third = book("丙", 300);
        BookSortActivity screen = Robolectric.buildActivity(BookSortActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv);
        // All three rows must be laid out before row 2 and its arrow can be measured.
        Screens.await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(2), arrow = row.findViewById(R.id.arrow);
        // x and y are the arrow's centre in the list's coordinates, the row's top plus the arrow's
        // top inside the row. rise is the row's top plus 10, so the finger ends 10 px above the
        // height the arrow's centre would have in a row starting at 0.
        float x = arrow.getLeft() + arrow.getWidth() / 2f, y = row.getTop() + arrow.getTop() + arrow.getHeight() / 2f, rise = row.getTop() + 10;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // a frame each 15 ms, as on a device
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 20; i++) { // a finger from the third row's arrow up past the list's top
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    i == 0 ? 0 : i == 20 ? 1 : 2, x, y - rise * Math.min(i, 19) / 19f, 0);
            list.dispatchTouchEvent(e);
            // Letting 16 ms of frames run between events gives the drag helper time to move rows
            // and scroll while the finger travels.
            Screens.idle(16);
        }
        // titleRight saves the new order and finishes the screen, which is awaited before the
        // database is read.
        Screens.click(screen.findViewById(R.id.titleRight));
        Screens.await(screen::isFinishing);
        assertEquals(third.bookId, BookDao.getInstance().findAllNormal().get(0).bookId);
    }

    // the writing tab shows the shelf as the main screen first opens: empty but for its create card.
    @Test
    public void theFirstShelfShowsItsCreateCard() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The create view may not be inflated yet, so the wait checks for null before asking
            // whether it is shown.
            com.weldalin.mzcz.Screens.await(() -> {
                View create = main.findViewById(R.id.create);
                return create != null && create.isShown();
            });
        } finally {
            backend.shutdown();
        }
    }
}
