package com.weldalin.mzcz.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.filebackup.BookCreateContract;
import com.weldalin.mzcz.backup.filebackup.BookCreatePresenter;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The bookshelf jobs (area B) through their presenters, on the app's own database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BookshelfJobsTest {
    private final List<String> calls = new ArrayList<>();

    class Base extends ContextWrapper {
        Base() { super(RuntimeEnvironment.getApplication()); }
        public void init(Object data, Throwable error) { }
        void call(String name, String error) { calls.add(name + ":" + error); }
    }

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.a.c();
        SessionManager.getSelf().uuid = "writer-1";
        SessionManager.saveSelf();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    // B3: a new book goes first on the shelf with a default volume and four setting groups.
    @Test
    public void createBook() throws Exception {
        class View extends Base implements BookCreateContract.BookCreateView {
            public void create(String error) { call("create", error); }
        }
        BookCreatePresenter presenter = new BookCreatePresenter();
        presenter.attachView(new View());
        presenter.createBook("山河记");
        await(() -> !calls.isEmpty());
        assertEquals("create:null", calls.get(0));
        Book book = BookDao.getInstance().findByName("山河记");
        assertEquals(0, book.sort);
        assertEquals(4, BookSettingGroupDao.getInstance().listByBook(book.bookId).size());
    }
}
