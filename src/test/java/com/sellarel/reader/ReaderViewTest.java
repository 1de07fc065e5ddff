/*
 * Drives ReaderView with Robolectric touches and an in-memory book to check pagination, page turns
 * and the hand-over between chapters. setUp sizes the view by hand and attaches two helpers.
 * Events writes each listener call into events as a short string. Loader answers every chapter
 * request from book through loadChapter, setNextChapter or setPreviousChapter. Through answerNext
 * and holdPrevious a test can withhold answers, or queue them in held to deliver later. Because
 * results arrive through the main looper, assertions first wait in waitUntil, and open must run
 * before any page turn.
 */
package com.sellarel.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.reader.bean.ChapterInfo;
import com.weldalin.mzcz.mvp.view.write.book.read.ChapterContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The reader as ReadChapterActivity drives it: the view asks its ChapterLoader for chapters, which
 * answers through loadChapter/setNextChapter/setPreviousChapter; page turns come from touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ReaderViewTest {
    /**
     * Chapters in reading order. A chapter's id is its 1-based position here, which neighbour
     * relies on to find the chapters on either side.
     */
    private final List<ChapterContent> book = new ArrayList<>();
    /**
     * Listener calls in the order made, such as "page 1 0/5" or "chapter 2<-1". Tests read the
     * newest entries through last().
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ReaderView reader;
    /**
     * When false, Loader ignores next-chapter requests, so the next page stays STATE_PENDING until
     * a test calls setNextChapter itself.
     */
    private boolean answerNext = true;
    /**
     * When true, previous-chapter answers are queued in held instead of given, so a test can
     * deliver one after the reader has moved on.
     */
    private boolean holdPrevious;
    private final List<Runnable> held = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reader = new ReaderView(activity);
        // The view is never added to a window, so it is measured and laid out by hand. The 320x470
        // size matches the @Config qualifiers, which the tests' page-height arithmetic assumes.
        reader.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, 320, 470);
        reader.setOnReaderEventListener(new Events());
        reader.setAdapter(new Loader());
    }

    @Test
    public void paginatesAChapterAndTurnsPagesIntoTheNextChapterAndBack() {
        // 43 paragraphs are 85 lines (a blank line between paragraphs). Page 1 keeps 25px spacer,
        // 80px title and 25px divider free: 340px take a 16px line and 17 more of 16+3px. Later
        // pages: 420px take 22 lines. 18 + 22 + 22 + 22 + 1 lines: 5 pages.
        addChapter(43);
        // A one-paragraph second chapter gives chapter 1 a next chapter, so turning past its last
        // page crosses into it.
        addChapter(1);
        open();
        // Page indexes are 0-based: 0/5 is the first of five pages.
        assertEquals("page 1 0/5", last());
        // Chapter 1 has no previous chapter, so Loader answered null, and the state is STATE_NONE
        // rather than pending.
        assertEquals(ReaderView.STATE_NONE, reader.getPreviousPageState());
        reader.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));

        // A tap at x 300, on the right of the 320px width, turns forward; tap(20) later in this
        // test turns back.
        tap(300);
        assertEquals("page 1 1/5", last());
        // Three turns without touches take the index from 1 to 4, the last of five pages.
        reader.turnNextPage();
        reader.turnNextPage();
        reader.turnNextPage();
        assertEquals("page 1 4/5", last());

        // The tap crosses into chapter 2 only once the next chapter's page is ready.
        waitUntil(() -> reader.getNextPageState() == ReaderView.STATE_READY);
        tap(300);
        // A crossing reports the chapter change first and then the new page, so the change is the
        // second-newest event.
        assertEquals("chapter 2<-1", events.get(events.size() - 2));
        assertEquals("page 2 0/1", last());

        // The last chapter: no page after it, and turning does nothing.
        waitUntil(() -> reader.getNextPageState() == ReaderView.STATE_NONE);
        // Loader answered null for chapter 2's next chapter. turnNextPage then adds no event at
        // all, whereas a drag reports "no next" in the next test.
        reader.turnNextPage();
        assertEquals("page 2 0/1", last());

        // Back into the previous chapter, at the page it was left on.
        tap(20);
        assertEquals("chapter 1<-2", events.get(events.size() - 2));
        // Chapter 1 reopens at index 4, where it was left, not at its first page.
        assertEquals("page 1 4/5", last());
    }

    @Test
    public void draggingPastTheBookReportsLoadingThenNoPage() {
        // With next-chapter requests left unanswered, the next page stays STATE_PENDING.
        answerNext = false;
        addChapter(1);
        open();
        assertEquals(ReaderView.STATE_PENDING, reader.getNextPageState());

        // A leftward drag from x 200 to 100 asks for the next page. While that page is pending,
        // the reader reports loading instead of turning.
        drag(200, 100);
        assertEquals("loading", last());
        // A rightward drag asks for the previous page, and chapter 1 has none.
        drag(100, 200);
        assertEquals("no previous", last());

        // Answering null by hand marks the end of the book, so the same leftward drag now reports
        // no next.
        reader.setNextChapter(null);
        assertEquals(ReaderView.STATE_NONE, reader.getNextPageState());
        drag(200, 100);
        assertEquals("no next", last());
        // Only the opening page was ever shown.
        assertEquals(1, events.stream().filter(e -> e.startsWith("page")).count());
    }

    @Test
    public void scrollModeTurnsAPageOnceAFullPageHeightIsScrolled() {
        addChapter(43);
        reader.setSlideMode(3);
        open();
        long time = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 460, 0));
        // Four moves from y 360 up to 60, each 100px above the last, drag the content up from the
        // down point at 460.
        for (int y = 360; y >= 60; y -= 100) {
            reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        assertEquals("400px of a 470px page keep the page", "page 1 0/5", last());
        // The move to y -40 brings the total to 500px, past the 470px page height, and the page
        // turns to index 1.
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 160, -40, 0));
        assertEquals("page 1 1/5", last());
    }

    /**
     * A neighbour asked for while another chapter was current, and answered after the reader turned on, is not
     * taken: turning back from chapter 3 shows chapter 2, not chapter 1.
     */
    @Test
    public void aPreviousChapterAnsweredLateDoesNotReplaceTheChapterJustLeft() {
        addChapter(1);
        addChapter(1);
        addChapter(1);
        holdPrevious = true;
        // Opening with loadChapter on chapter 2 skips Loader.getChapter. With holdPrevious set,
        // the answer for chapter 2's previous chapter (chapter 1) is queued rather than given.
        reader.loadChapter(book.get(1), -1);
        // Waits for chapter 2's page event and for chapter 3 to be ready as its next chapter.
        waitUntil(() -> !events.isEmpty() && reader.getNextPageState() == ReaderView.STATE_READY);
        tap(300);
        assertEquals("chapter 3<-2", events.get(events.size() - 2));

        // Chapter 2's previous chapter arrives only now, when chapter 3 is shown.
        held.forEach(Runnable::run);
        // Gives any work started by the late answer 300ms to run, while waitUntil keeps idling the
        // main looper.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        // A tap at x 20 turns back.
        tap(20);
        assertEquals("chapter 2<-3", events.get(events.size() - 2));
    }

    /**
     * Ids count up from 1 with book's size, matching neighbour's index arithmetic. Paragraphs are
     * joined by single newlines, and zero paragraphs give empty content.
     */
    private void addChapter(int paragraphs) {
        ChapterContent chapter = new ChapterContent();
        chapter.id = String.valueOf(book.size() + 1);
        chapter.title = "Chapter " + chapter.id;
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= paragraphs; i++) {
            text.append(i > 1 ? "\n" : "").append("Paragraph ").append(i);
        }
        chapter.content = text.toString();
        book.add(chapter);
    }

    /**
     * The first window focus asks the loader for the chapter; waits until it is shown and its
     * previous chapter has been answered.
     */
    private void open() {
        reader.onWindowFocusChanged(true);
        // Waiting for the previous state to leave STATE_PENDING makes sure Loader's
        // previous-chapter answer has been applied before any assertion reads it.
        waitUntil(() -> !events.isEmpty() && reader.getPreviousPageState() != ReaderView.STATE_PENDING);
    }

    /**
     * A short tap at x near the top of the page, then the turn animation runs to its end.
     */
    private void tap(int x) {
        long time = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap rather than a drag.
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 50, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 50, 0));
        // Advances the main looper's clock a second so that work the tap scheduled is due.
        // computeScroll is then called by hand, since no window draws this view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.computeScroll();
        reader.computeScroll();
    }

    private void drag(int fromX, int toX) {
        // A single move straight to toX, then up. A fromX greater than toX drags left, toward the
        // next page.
        long time = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, 50, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    /**
     * Chapters are paginated on the view's pool threads and handed to the main looper.
     */
    private void waitUntil(BooleanSupplier condition) {
        // Polls every 5ms for up to 10 seconds, idling the main looper after each sleep so results
        // posted there get delivered. On timeout the failure message lists the recorded events.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; events " + events);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    private ChapterContent neighbour(ChapterInfo chapter, int step) {
        // Turns the 1-based id into an index and steps by step. Off either end of book it returns
        // null, which the reader takes as no chapter. Example: chapter "1" with step -1 gives
        // index -1, so null.
        int index = Integer.parseInt(chapter.getId()) - 1 + step;
        return index >= 0 && index < book.size() ? book.get(index) : null;
    }

    private class Loader implements ChapterLoader {
        @Override
        public void getChapter() {
            // Always opens the first chapter of book.
            reader.loadChapter(book.get(0), -1);
        }

        @Override
        public void getNextChapter(ChapterInfo chapterInfo) {
            if (answerNext) reader.setNextChapter(neighbour(chapterInfo, 1));
        }

        @Override
        public void getPreviousChapter(ChapterInfo chapterInfo) {
            // Captures chapterInfo now but answers only when a test runs held.
            if (holdPrevious) held.add(() -> reader.setPreviousChapter(neighbour(chapterInfo, -1)));
            else reader.setPreviousChapter(neighbour(chapterInfo, -1));
        }
    }

    private class Events implements ReaderListener {
        @Override
        public void onChapterChange(ChapterInfo current, ChapterInfo previous) {
            // The first chapter opened has no previous chapter and is not recorded, so chapter
            // events appear only on crossings.
            if (previous != null) events.add("chapter " + current.getId() + "<-" + previous.getId());
        }

        @Override
        public void onPageChange(ChapterInfo chapter, int index, int count) {
            events.add("page " + chapter.getId() + " " + index + "/" + count);
        }

        @Override
        public void onHomePageChange(boolean isHomePage) {
        }

        @Override
        public void onCenterClick() {
            events.add("center");
        }

        @Override
        public void onNoNextPage() {
            events.add("no next");
        }

        @Override
        public void onNoPreviousPage() {
            events.add("no previous");
        }

        @Override
        public void onSubscribeClick() {
            events.add("subscribe");
        }

        @Override
        public void onPageLoading() {
            events.add("loading");
        }
    }
}
