package com.weldalin.mzcz.mvp.view.write.book.read;

import static com.weldalin.mzcz.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;

import com.sellarel.reader.ReaderView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.storage.MMKVHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The reader: ReadChapterActivity joining the book's chapters to the reader view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ReadChapterJobsTest {

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "reader-" + System.nanoTime();
        SessionManager.saveSelf();
    }

    @After
    public void tearDown() throws Exception {
        com.weldalin.mzcz.Screens.settle();
        SessionManager.loadSelf();
    }


    // opened on a chapter, the reader shows it with its word count; turning back a page goes
    // into the chapter before; the page-turn mode picked is kept for the next opening, and the modes
    // hide with the tools once one is picked.
    @Test
    public void readChapters() throws Exception {
        String bookId = BookDao.getInstance().createBook("山河记").bookId;
        String volumeId = BookVolumeCache.getInstance().createDefaultVolume(bookId).bookVolumeId;
        BookChapterDao.getInstance().createChapterWithContent(bookId, volumeId, "第一章", "天色未明。", 5);
        BookChapter second = BookChapterDao.getInstance().createChapterWithContent(bookId, volumeId, "第二章", "他已经上路。", 6);

        // What the editor's "read" hands on (WriteBookActivity.onReadChapter → ReadChapterActivity.start).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadChapterActivity.class)
                .putExtra("BOOK_ID", bookId).putExtra("BOOK_CHAPTER_ID", second.bookChapterId);
        try (ActivityScenario<ReadChapterActivity> scenario = ActivityScenario.launch(intent)) {
            ReadChapterActivity[] held = new ReadChapterActivity[1];
            scenario.onActivity(a -> held[0] = a);
            ReadChapterActivity reader = held[0];
            TextView title = reader.findViewById(R.id.readerTitle);
            TextView words = reader.findViewById(R.id.readerPage);
            ReaderView pages = reader.findViewById(R.id.readerView);
            pages.onWindowFocusChanged(true);
            await(() -> "第二章".equals(title.getText().toString()));
            assertEquals("本章字数：6", words.getText().toString());

            await(() -> pages.getPreviousPageState() == ReaderView.STATE_READY);
            pages.turnPreviousPage();
            await(() -> "第一章".equals(title.getText().toString()));
            assertEquals("本章字数：5", words.getText().toString());

            reader.findViewById(R.id.scroll).performClick();
            assertTrue(reader.findViewById(R.id.scroll).isSelected());
            assertFalse(reader.findViewById(R.id.scroll).isShown());
            assertEquals(3, (int) MMKVHelper.get("SP_CHAPTER_READ_DISPLAY_MODE", 1));
        }
    }
}
