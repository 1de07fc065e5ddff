/*
 * Exercises backup and sync: export and import of books on the backup screen, the local .txt
 * mirror and its clearing, the VIP gate on cloud sync, the pull and push of write records, the
 * chapter history word count, paged book pulls and outline trash sync. setUp gives each test a
 * fresh session uuid and reset sync state, then creates a book with a default volume holding one
 * chapter of TEXT. Screen tests use ActivityScenario. Sync tests call the sync tasks' doSync
 * directly against a LocalBackend they start themselves and shut in finally. tearDown settles
 * screens and reloads the session.
 */
package com.weldalin.mzcz.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.Screens;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backend.LocalBackend;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.sync2.BookSyncThread;
import com.weldalin.mzcz.sync2.OutlineSyncThread;
import com.weldalin.mzcz.sync2.WriteRecordSyncTask;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.event.SignalEvent;
import com.weldalin.mzcz.mvp.view.community.self.setup.backup.LocalBackupActivity;
import com.weldalin.mzcz.mvp.view.write.book.BookBackupActivity;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineActivity;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.utils.DateUtils2;

import common.helper.app.util.RxBus;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Backup and sync (area F): book files, the local .txt mirror, the cloud-sync gate and write records. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    /** A chapter of a few kilobytes, so that its mirror shows in the backup size. */
    private static final String TEXT = new String(new char[200]).replace("\0", "天色未明，他已经上路。");
    /**
     * The name carries a nanoTime suffix below 100000, so books imported under it can be told
     * apart from those left by earlier tests.
     */
    private String name;
    private Book book;

    @Before
    public void setUp() {
        // The SDKs are readied before any session or DAO call below.
        com.sellarel.fdroid.mvp.AppDelegate.ensureSdksReady();
        // The database lives as long as the test process: each test writes as a user of its own.
        SessionManager.getSelf().uuid = "writer-" + System.nanoTime();
        // The new uuid is saved, so the book created next belongs to a user no other test used.
        SessionManager.saveSelf();
        SyncManager.getInstance().reset();
        name = "山河记" + System.nanoTime() % 100000;
        book = BookDao.getInstance().createBook(name);
        // The chapter goes into the default volume, whose folder appears in the mirror path in
        // localTextMirror.
        String volumeId = BookVolumeCache.getInstance().createDefaultVolume(book.bookId).bookVolumeId;
        // The last argument is the word count, set to the text's length.
        BookChapterDao.getInstance().createChapterWithContent(book.bookId, volumeId, "第一章 出发", TEXT, TEXT.length());
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        SessionManager.loadSelf();
    }

    private static <A extends Activity> A activity(ActivityScenario<A> scenario) {
        // The activity is captured from onActivity into an array, since a lambda cannot assign a
        // local; the unchecked cast restores its type.
        Object[] held = new Object[1];
        scenario.onActivity(a -> held[0] = a);
        @SuppressWarnings("unchecked") A a = (A) held[0];
        return a;
    }

    private List<BookChapter> chaptersOfOtherBooksNamed(String bookName) {
        // The setUp book shares the name, so it is excluded by id; only chapters of copies made by
        // an import remain.
        return BookDao.getInstance().findAllNormal().stream()
                .filter(b -> bookName.equals(b.name) && !b.bookId.equals(book.bookId))
                .flatMap(b -> BookChapterDao.getInstance().findByBookId(b.bookId).stream())
                .collect(Collectors.toList());
    }

    // a book exported to an .icz file comes back as a new book with its chapters when
    // that file is picked on the import screen.
    @Test
    public void exportAndImportBook() throws Exception {
        // The folder gives the list a row to wait for before the export tap.
        new File(AppStorage.getBookDir(), "旧稿").mkdirs();
        Intent export = new Intent(RuntimeEnvironment.getApplication(), BookBackupActivity.class)
                .putExtra(BookBackupActivity.BOOK_BACKUP, new BookBackupVo(book.bookId, name));
        // The first scenario exports; the .icz row appearing shows the file was written.
        try (ActivityScenario<BookBackupActivity> scenario = ActivityScenario.launch(export)) {
            BookBackupActivity screen = activity(scenario);
            Screens.row(screen, "旧稿"); // the folder is listed first; the screen refuses taps till then
            Screens.tap(screen.findViewById(R.id.export));
            Screens.row(screen, name + ".icz");
        }
        // Launched for a result with no extras, the screen imports; getResult is available only in
        // this launch mode.
        try (ActivityScenario<BookBackupActivity> scenario = ActivityScenario.launchActivityForResult(BookBackupActivity.class)) {
            BookBackupActivity screen = activity(scenario);
            Screens.tap(Screens.row(screen, name + ".icz"));
            Screens.await(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, scenario.getResult().getResultCode());
        }
        List<BookChapter> imported = chaptersOfOtherBooksNamed(name);
        assertEquals(1, imported.size());
        assertEquals("第一章 出发", imported.get(0).title);
        // The imported chapter's first pending version must hold the whole text.
        assertTrue(TEXT.equals(BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(imported.get(0).bookChapterId).content));
    }

    // a .txt novel picked on the import screen becomes a book split into its chapters.
    @Test
    public void importTxtBook() throws Exception {
        String body = "这一段正文足够长，不会被当作过短的章节丢弃。";
        String title = "江湖" + System.nanoTime() % 100000;
        File dir = AppStorage.getBookDir();
        dir.mkdirs();
        // CRLF line endings, two chapter headings, and each body line under its heading; the txt
        // import must split on the headings.
        Files.write(new File(dir, title + ".txt").toPath(),
                ("第一章 开始\r\n" + body + "\r\n第二章 结束\r\n" + body + "\r\n").getBytes(StandardCharsets.UTF_8));
        try (ActivityScenario<BookBackupActivity> scenario = ActivityScenario.launchActivityForResult(BookBackupActivity.class)) {
            BookBackupActivity screen = activity(scenario);
            Screens.tap(Screens.row(screen, title + ".txt"));
            Screens.await(screen::isFinishing);
        }
        List<BookChapter> imported = chaptersOfOtherBooksNamed(title);
        assertEquals(2, imported.size());
        BookChapter second = imported.stream().filter(c -> "第二章 结束".equals(c.title)).findFirst().get();
        // trim, since the stored content may keep the surrounding line breaks.
        assertEquals(body, BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(second.bookChapterId).content.trim());
    }

    // "back up now" mirrors the books as .txt files and shows their size; clearing deletes them.
    @Test
    public void localTextMirror() throws Exception {
        // The mirror path is backup dir, book name, a chapters folder, the volume, then the
        // chapter title with .txt.
        File chapter = new File(BackupManager.getInstance().getBackupDir(), name + "/章节/默认卷/第一章 出发.txt");
        try (ActivityScenario<LocalBackupActivity> scenario = ActivityScenario.launch(LocalBackupActivity.class)) {
            LocalBackupActivity screen = activity(scenario);
            TextView size = screen.findViewById(R.id.size);
            // The size shows asynchronously; its first value is the baseline that "back up now"
            // must change.
            Screens.await(() -> !size.getText().toString().isEmpty());
            String before = size.getText().toString();
            screen.findViewById(R.id.backup).performClick();
            Screens.await(chapter::exists);
            assertTrue(TEXT.equals(new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8)));
            Screens.await(() -> !before.equals(size.getText().toString()));

            screen.findViewById(R.id.sizeWrapper).performClick();
            // The clear dialog's "no" button is what deletes the mirror here.
            dialog(screen).getDialog().findViewById(R.id.no).performClick();
            // Both the file's removal and a size of "0K" are awaited together.
            Screens.await(() -> !chapter.exists() && "0K".equals(size.getText().toString()));
        }
    }

    private static DialogFragment dialog(FragmentActivity screen) throws InterruptedException {
        // Waits for any DialogFragment and returns the first one found. The null return is reached
        // only if it vanished between the wait and the scan.
        Screens.await(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    // cloud sync stays a VIP feature: a non-VIP user asking for it gets the VIP offer, and
    // no sync reaches the server.
    @Test
    public void cloudSyncRefusedWithoutVip() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterOutlineActivity.class)
                    .putExtra(BookChapterOutlineActivity.BOOK_ID, book.bookId);
            try (ActivityScenario<BookChapterOutlineActivity> scenario = ActivityScenario.launch(intent)) {
                BookChapterOutlineActivity directory = activity(scenario);
                // onSync is called directly instead of through a view.
                directory.onSync();
                Screens.await(() -> Screens.shows("云同步为会员功能，请开通会员后使用"));
            }
            // The manager is also asked to sync; after 300 ms it must not be syncing and must have
            // sent no sync or statistics request.
            SyncManager.getInstance().startSync(true);
            SyncManager.getInstance().triggerAutoSync();
            Thread.sleep(300);
            assertFalse(SyncManager.getInstance().isSyncing());
            assertTrue(backend.requests().stream().noneMatch(r -> r.contains("syncBookData") || r.contains("dataStatistics")));
        } finally {
            backend.shutdown();
        }
    }

    // Write records: the statistics page's refresh pulls the records changed since the last pull
    // (here one written on the PC today), keeps them with the new pull id, and redraws the page.
    @Test
    public void pullWriteRecords() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            long now = System.currentTimeMillis();
            // One PC record for this book, stamped now, and the next pull id pull-8.
            backend.answer("GET /dataStatistics/pullUserDataStaticByPullId", "{\"code\":200,\"info\":\"ok\",\"data\":{\"pullId\":\"pull-8\","
                    + "\"userDataStatisticsList\":[{\"originType\":\"pc\",\"bookUuid\":\"" + book.bookId + "\",\"pureWords\":120,\"pureChinese\":100,"
                    + "\"deleteWords\":3,\"deleteChinese\":2,\"time\":15,\"changeWords\":117,\"createTime\":" + now + ",\"updateTime\":" + now + "}]}}");
            // The stored pull id is sent as the query, and the answered one replaces it.
            SyncManager.getInstance().getSetup().setRecordSyncId("pull-7");
            SignalEvent[] signal = new SignalEvent[1];
            // A SignalEvent is taken as the redraw signal; the first one ends the wait.
            RxBus.addSubscription(RxBus.getDefault().toObservable(SignalEvent.class).subscribe(e -> signal[0] = e));
            SyncManager.getInstance().startFullSync();
            Screens.await(() -> signal[0] != null);
            assertTrue(backend.requests().contains("GET /dataStatistics/pullUserDataStaticByPullId?pullId=pull-7"));
            assertEquals("pull-8", SyncManager.getInstance().getSetup().getRecordSyncId());
            WriteRecord day = WriteRecordRepository.getInstance().findRecordOnDay(book.bookId, new DateTime(now));
            // The record maps pureWords 120, pureChinese 100, deleteWords 3, deleteChinese 2 and
            // time 15 onto the PC fields of the day.
            assertEquals(Arrays.asList(120, 100, 3, 2, 15), Arrays.asList(day.pcWords, day.pcZhWords, day.pcWordsDelete, day.pcZhWordsDelete, day.pcDuration));
        } finally {
            backend.shutdown();
        }
    }

    // Write records: the upload sends the segments of the days before today and drops them here;
    // today's, written earlier today, stay, as they can still grow.
    @Test
    public void todaysWriteSegmentsStayLocal() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            DateTime today = DateUtils2.startOfDay(DateTime.now());
            // One segment for yesterday and one for today, each with its day's start in unix
            // seconds as its span.
            for (DateTime day : Arrays.asList(today.minusDays(1), today)) {
                WriteSegmentRepository.getInstance().upsertSegment(book.bookId, SessionManager.getUuid(), DateUtils2.toUnixSeconds(day),
                        DateUtils2.toUnixSeconds(day), 120, 0, 120, 0, 120, 600, day.getMillis());
            }
            SyncManager.getInstance().getSetup().setRecordSyncId("pull-7");
            new WriteRecordSyncTask(null).doSync();
            // A single push carries the days before today.
            assertEquals(1, backend.requests("POST /dataStatistics/pushUserDataStatistics").size());
            List<WriteRecordSegment> left = WriteSegmentRepository.getInstance().findBookSegments(book.bookId);
            // Only today's span is left locally.
            assertEquals(Arrays.asList(DateUtils2.toUnixSeconds(today)), left.stream().map(s -> s.span).collect(Collectors.toList()));
        } finally {
            backend.shutdown();
        }
    }

    // Chapter history: a chapter saved twice keeps both versions; the book's word count takes only its latest.
    @Test
    public void historyWordsCountEachChapterOnce() {
        // The one chapter from setUp.
        BookChapter chapter = BookChapterDao.getInstance().findByBookId(book.bookId).get(0);
        BookChapterHistoryRepository.getInstance().recordHistory(chapter);
        chapter.wordsCount = 10;
        // The word count and updateTime change, so the second record is a distinct version.
        chapter.updateTime++;
        BookChapterHistoryRepository.getInstance().recordHistory(chapter);
        // The total is 10, the latest version only, not the first plus 10.
        assertEquals(10, BookChapterHistoryRepository.getInstance().getTotalWords(book.bookId));
    }

    // Book sync: a first pull stopped after its first page stores no sync time, so the next run
    // pages the server's books again and the book on the later page reaches the shelf.
    @Test
    public void stoppedFirstBookPullPagesAgain() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            // The template takes nextPage and bookUuid, so each run can get a different one-book
            // page.
            String page = "{\"code\":200,\"info\":\"ok\",\"data\":{\"pullTime\":\"" + System.currentTimeMillis() + "\",\"nextPage\":%s,"
                    + "\"bookList\":[{\"bookUuid\":\"%s\",\"name\":\"旧作\",\"status\":0}]}}";
            backend.answer("GET /syncBookData/pullBook", String.format(page, true, "first-" + name));
            BookSyncThread stopped = new BookSyncThread(null);
            // Stop is requested before doSync, so the first run ends after page one, which says
            // more pages follow.
            stopped.requestStop();
            stopped.doSync();
            backend.answer("GET /syncBookData/pullBook", String.format(page, false, "last-" + name));
            new BookSyncThread(null).doSync();
            // Both runs asked for page 1, which shows the stopped run stored no sync time.
            assertEquals(2, backend.requests("GET /syncBookData/pullBook?page=1").size());
            assertEquals("旧作", BookDao.getInstance().findByBookId("last-" + name).name);
        } finally {
            backend.shutdown();
        }
    }

    // Outline sync: an outline moved to the trash here is pushed, and the server hands it back
    // trashed; the trash still holds it once.
    @Test
    public void trashedOutlineSyncsBackOnce() throws Exception {
        LocalBackend backend = LocalBackend.start();
        try {
            // The outline is trashed locally before the push.
            BookOutline outline = BookOutlineDao.getInstance().createDefaultOutline(book.bookId);
            BookOutlineDao.getInstance().moveToTrash(outline.bookOutlineId);
            long now = System.currentTimeMillis();
            // The server echoes the outline with status 2 and a deleteTime, and lists it as pushed
            // successfully.
            backend.answer("POST /bookOutline/pushBookOutline", "{\"code\":200,\"info\":\"ok\",\"data\":{\"msg\":\"success\",\"pullTime\":\"" + now + "\","
                    + "\"bookOutlineInfoList\":[{\"bookOutlineUuid\":\"" + outline.bookOutlineId + "\",\"bookUuid\":\"" + book.bookId + "\",\"title\":\"\",\"content\":\"\","
                    + "\"sort\":0,\"wordsCount\":0,\"status\":2,\"createTime\":" + now + ",\"updateTime\":" + now + ",\"deleteTime\":" + now + "}],"
                    + "\"successUuidList\":[\"" + outline.bookOutlineId + "\"]}}");
            // A sync time is set before the run.
            SyncManager.getInstance().getSetup().setBookOutlineSyncTime("1");
            new OutlineSyncThread(null).doSync();
            assertEquals(1, backend.requests("POST /bookOutline/pushBookOutline").size());
            // One push, and the trash still holds the outline exactly once.
            assertEquals(1, BookOutlineDao.getInstance().findTrashedByBookId(book.bookId).size());
        } finally {
            backend.shutdown();
        }
    }
}
