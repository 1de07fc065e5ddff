package com.weldalin.mzcz.mvp.view.write.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.po.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The editor jobs (area C), run in WriteBookActivity itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EditorJobsTest {
    private Book book;

    @Before
    public void setUp() {
        com.sellarel.fdroid.mvp.a.c();
        SessionManager.getSelf().uuid = "writer-1";
        SessionManager.saveSelf();
        book = BookDao.getInstance().createBook("山河记");
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    // C2: a chapter typed in the editor is saved to the book.
    @Test
    public void writeAndSaveChapter() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteBookActivity.class)
                .putExtra(WriteBookActivity.PARAM_BOOK_ID, book.bookId);
        try (ActivityScenario<WriteBookActivity> scenario = ActivityScenario.launch(intent)) {
            scenario.onActivity(activity -> {
                shadowOf(Looper.getMainLooper()).idle();
                ((EditText) activity.findViewById(R.id.chapterTitle)).setText("第一章 出发");
                ((EditText) activity.findViewById(R.id.writeContent)).setText("天色未明，他已经上路。");
                activity.findViewById(R.id.save).performClick();
            });
            await(() -> !BookChapterDao.getInstance().findByBookId(book.bookId).isEmpty());
        }
    }
}
