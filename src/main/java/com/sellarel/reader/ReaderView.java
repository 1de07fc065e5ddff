/*
 * Custom view that shows a paged chapter reader with page-turn animations. Three ChapterPages hold
 * the current chapter and, once loaded, its previous and next neighbours. A ChapterLoader is asked
 * for chapters, and its answers arrive through loadChapter, setPreviousChapter and setNextChapter;
 * these build pages on a thread pool and hand them to MessageHandler to install on the handler's
 * thread. The active PageAnimation draws by pulling bitmaps from the page getters, which use the
 * animation's animating and turning flags as "already painted" markers that the redraw methods
 * reset. Page turns shift the three chapters and notify the ReaderListener, and the first chapter
 * is requested when the window first gains focus.
 */
package com.sellarel.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sellarel.reader.animation.CurlAnimation;
import com.sellarel.reader.animation.PageAnimation;
import com.sellarel.reader.animation.ScrollAnimation;
import com.sellarel.reader.animation.SlideAnimation;
import com.sellarel.reader.bean.ChapterInfo;
import com.sellarel.reader.config.Page;
import com.sellarel.reader.page2.ChapterPages;
import com.sellarel.reader.page2.PageBuilder;
import com.sellarel.reader.display.ScreenUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReaderView extends View {
    /**
     * Results of getNextPageState and getPreviousPageState: READY when a page exists, PENDING
     * while a neighbour chapter is still being fetched, NONE otherwise.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PENDING = -1;
    /**
     * 滑动效果
     */
    private static final int SLIDE_SCROLL = 1;
    /**
     * setSlideMode maps SCROLL to CurlAnimation, COVER to SlideAnimation and NONE to
     * ScrollAnimation.
     */
    private static final int SLIDE_COVER = 2;
    private static final int SLIDE_NONE = 3;
    private PageBuilder pageFactory;
    private PageAnimation slideMode;
    private MessageHandler handler;
    /**
     * Cached pool that builds pages and calls the loader off the handler thread; it is shut down
     * on detach, after which MessageHandler drops results.
     */
    private ExecutorService executor;
    /**
     * 当前页内容
     */
    private Bitmap currentBitmap;
    /**
     * 下一页内容
     */
    private Bitmap nextBitmap;
    /**
     * Bound to currentBitmap and nextBitmap by recreateBitmaps, so drawing into them fills the
     * page bitmaps.
     */
    private Canvas currentCanvas;
    private Canvas nextCanvas;
    /**
     * 文字大小 单位sp
     */
    private int textSize = 16;
    /**
     * Line spacing in dp, converted to pixels for config when loaded or changed.
     */
    private int lineSpacing = 3;
    private ReaderListener listener;
    /**
     * Page index requested by loadChapter; -1, or an index that moveTo rejects, falls back to the
     * chapter's first page.
     */
    private int targetPage;
    private Page config;
    /**
     * The chapter on screen and its loaded neighbours. A null neighbour is not loaded yet or does
     * not exist; loaded neighbours are parked on their last and first page respectively.
     */
    private ChapterPages currentPage;
    private ChapterPages previousPage;
    private ChapterPages nextPage;
    private ChapterLoader chapterLoader;
    /**
     * loadingChapter blocks repeated initial requests until loadChapter answers; loadingPrevious
     * and loadingNext mark unanswered neighbour requests, which makes the page state PENDING.
     */
    private boolean loadingChapter;
    private boolean loadingPrevious;
    private boolean loadingNext;
    /**
     * Ensures only the first window focus gain triggers the initial chapter request.
     */
    private boolean focusHandled;
    /**
     * Last reported first-page state as 1 or 0; -1 means nothing was reported yet, so the first
     * notification always fires.
     */
    private int lastHomeState = -1;

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        loadAttributes(attrs);
        currentCanvas = new Canvas();
        nextCanvas = new Canvas();
        pageFactory = new PageBuilder(this);
        handler = new MessageHandler(this);
        executor = Executors.newCachedThreadPool();

        setClickable(true);
        // Must run during construction: the redraw, touch, draw and scroll paths all call
        // slideMode without a null check.
        setSlideMode(SLIDE_SCROLL);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Initialised first because the default sizes below are converted through ScreenUtil.
        ScreenUtil.init(getContext());
        config = new Page();
        // Attribute dimensions come back in pixels, so the sp and dp defaults are converted to
        // match; most values are then truncated to int.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ReaderView);
        config.backgroundColor = ta.getColor(R.styleable.ReaderView_backgroundColor, Color.GRAY);
        config.paddingLeft = (int) ta.getDimension(R.styleable.ReaderView_paddingLeft, 0);
        config.paddingTop = (int) ta.getDimension(R.styleable.ReaderView_paddingTop, 0);
        config.paddingRight = (int) ta.getDimension(R.styleable.ReaderView_paddingRight, 0);
        config.paddingBottom = (int) ta.getDimension(R.styleable.ReaderView_paddingBottom, 0);
        config.topTextColor = ta.getColor(R.styleable.ReaderView_topTextColor, Color.BLACK);
        config.topTextSize = ta.getDimension(R.styleable.ReaderView_topTextSize, ScreenUtil.spToPx(14));
        config.spacerHeight = (int) ta.getDimension(R.styleable.ReaderView_topHeight, ScreenUtil.dpToPx(25));
        config.bottomTextColor = ta.getColor(R.styleable.ReaderView_bottomTextColor, Color.BLACK);
        config.bottomTextSize = ta.getDimension(R.styleable.ReaderView_bottomTextSize, ScreenUtil.spToPx(14));
        config.dividerHeight = (int) ta.getDimension(R.styleable.ReaderView_bottomHeight, ScreenUtil.dpToPx(25));
        config.titleHeight = (int) ta.getDimension(R.styleable.ReaderView_headerHeight, ScreenUtil.dpToPx(80));
        config.titleColor = ta.getColor(R.styleable.ReaderView_headerTextColor, Color.BLACK);
        config.titleSize = ta.getDimension(R.styleable.ReaderView_headerTextSize, ScreenUtil.spToPx(20));
        config.textColor = ta.getColor(R.styleable.ReaderView_contentTextColor, Color.BLACK);
        // The default comes from the textSize field, which is 16 sp at this point.
        config.textSize = ta.getDimension(R.styleable.ReaderView_contentTextSize, ScreenUtil.spToPx(textSize));
        config.lineSpacing = (int) ta.getDimension(R.styleable.ReaderView_contentLineSpace, ScreenUtil.dpToPx(lineSpacing));
        ta.recycle();
    }

    /**
     * Stores the loader and redraws; it does not request a chapter itself, since that happens in
     * onWindowFocusChanged.
     */
    public void setAdapter(ChapterLoader chapterLoader) {
        this.chapterLoader = chapterLoader;
        refresh();
    }

    /**
     * 重新绘制全部页面
     */
    public void refresh() {
        redrawAll();
    }

    /**
     * Used when a neighbour chapter arrives, because only the neighbour page painted into
     * nextBitmap can change.
     */
    public void redrawCurrentSlide() {
        clearCurrentSlide();
        invalidate();
    }

    /**
     * Used after the current position moves, so currentBitmap is repainted from the new page.
     */
    public void redrawNextSlide() {
        clearNextSlide();
        invalidate();
    }

    public void redrawAll() {
        clearNextSlide();
        clearCurrentSlide();
        invalidate();
    }

    /**
     * Clearing the turning flag makes getNextPageViewBitmap or getPreviousPageBitmap repaint
     * nextBitmap on their next call.
     */
    private void clearCurrentSlide() {
        slideMode.setTurning(false);
    }

    /**
     * Clearing the animating flag makes getCurrentPageViewBitmap repaint currentBitmap on its next
     * call.
     */
    private void clearNextSlide() {
        slideMode.setAnimating(false);
    }

    /**
     * Click wiring is kept by the PageBuilder; this view only forwards it.
     */
    public void bindClickListener(View view, PageClickListener listener) {
        pageFactory.attachView(view, listener);
    }

    public void unbindClickListener(View view, PageClickListener listener) {
        pageFactory.detachView(view, listener);
    }

    /**
     * Returns false with no change for the same size or a size outside 10–24 sp. Example: going
     * from 16 to 18 converts 18 sp to px, pushes config to the builder, re-paginates the held
     * chapters and returns true.
     */
    public boolean setTextSizeChecked(int sp) {
        if (textSize == sp) return false;
        if (sp < 10 || sp > 24) return false;
        textSize = sp;
        config.textSize = ScreenUtil.spToPx(this.textSize);
        pageFactory.setListener(config);
        // false: the current chapter is rebound and reset rather than reloaded.
        refreshPages(false);
        return true;
    }

    public boolean isTraditional() {
        return config.traditional;
    }

    public void setTraditional(boolean traditional) {
        config.traditional = traditional;
        pageFactory.setListener(config);
        // true sends the current chapter through reloadPage rather than bindPage.
        refreshPages(true);
    }

    public void setPagerColor(int color) {
        config.backgroundColor = color;
        pageFactory.setListener(config);
        // Colour changes keep the pagination, so a redraw is enough and refreshPages is not
        // needed.
        refresh();
    }

    public void setTextColor(int color) {
        config.textColor = color;
        // Title and body share the one colour.
        config.titleColor = color;
        pageFactory.setListener(config);
        refresh();
    }

    public void setLineSpacing(int dp) {
        // Skips unchanged values; unlike text size, no range is checked here.
        if (lineSpacing == dp) return;
        lineSpacing = dp;
        config.lineSpacing = ScreenUtil.dpToPxInt(lineSpacing);
        pageFactory.setListener(config);
        refreshPages(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The animation gets each event first; default View handling runs only when the animation
        // returns false.
        return slideMode.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All page drawing is delegated to the animation, which pulls images from the bitmap
        // getters below.
        slideMode.drawPage(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        config.width = getMeasuredWidth();
        config.height = getMeasuredHeight();
        // Bitmaps are rebuilt at the new measured size before config reaches the builder and
        // everything is marked for repaint.
        recreateBitmaps();
        pageFactory.setListener(config);
        redrawAll();
    }

    @Override
    public void computeScroll() {
        slideMode.computeScroll();
    }

    /**
     * 初始化Bitmap
     */
    private void recreateBitmaps() {
        // Old bitmaps are released before being replaced.
        recycleBitmap(currentBitmap);
        recycleBitmap(nextBitmap);

        // ARGB_4444 takes two bytes per pixel; for example, a 1080x1920 page costs about 4.1 MB
        // per bitmap.
        currentBitmap = Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_4444);
        nextBitmap = Bitmap.createBitmap(config.width, config.height, Bitmap.Config.ARGB_4444);
        currentCanvas.setBitmap(currentBitmap);
        nextCanvas.setBitmap(nextBitmap);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (focusHandled) return;
        focusHandled = true;
        loadInitialChapter();
    }

    /**
     * Receives the loader's answer to getChapter. It clears loadingChapter, remembers the wanted
     * page, and builds pages on the pool, posting them as message 1; a null chapter only clears
     * the flag.
     */
    public void loadChapter(ChapterInfo chapterInfo, int position) {
        targetPage = position;
        loadingChapter = false;
        if (chapterInfo != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = pageFactory.createPage(chapterInfo);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Installs a new current chapter from message 1: both neighbours are dropped and fresh ones
     * requested, the chapter is reported with no previous one, the page is reported, and
     * currentBitmap is marked for repaint.
     */
    void setNavigation(ChapterPages chapterPages) {
        currentPage = chapterPages;
        // If moveTo returns false for the requested index, for example one beyond the chapter's
        // pages, the reader lands on the first page instead.
        if (targetPage == -1 || !currentPage.moveTo(targetPage))
            currentPage.moveToFirst();
        previousPage = null;
        nextPage = null;
        loadPreviousChapterAsync();
        loadNextChapterAsync();
        notifyChapterChange(currentPage.getChapter(), null);
        notifyPageChange();
        redrawNextSlide();
        setBackgroundColor(Color.TRANSPARENT);
    }

    void setPreviousNavigation(ChapterPages previousPage) {
        // A previous chapter already held is kept, so a second answer is ignored; a new one is
        // parked on its last page, ready for a backward turn.
        if (this.previousPage != null) return;
        this.previousPage = previousPage;
        this.previousPage.moveToLast();
        redrawCurrentSlide();
    }

    void setNextNavigation(ChapterPages nextPage) {
        // A next chapter already held is kept; a new one is parked on its first page, ready for a
        // forward turn.
        if (this.nextPage != null) return;
        this.nextPage = nextPage;
        this.nextPage.moveToFirst();
        redrawCurrentSlide();
    }

    public void setOnReaderEventListener(ReaderListener listener) {
        this.listener = listener;
        // The listener is also handed to the animation so it can raise its own events.
        slideMode.setListener(listener);
    }

    public void setSlideMode(int mode) {
        // An unknown mode value keeps the current animation and simply re-attaches it.
        if (mode == SLIDE_SCROLL) {
            slideMode = new CurlAnimation();
        } else if (mode == SLIDE_COVER) {
            slideMode = new SlideAnimation();
        } else if (mode == SLIDE_NONE) {
            slideMode = new ScrollAnimation();
        }
        slideMode.attach(this);
        slideMode.setListener(listener);
    }

    /**
     * Page size is read from nextBitmap, so it is valid only after onSizeChanged has created the
     * bitmaps.
     */
    public int getPageWidth() {
        return nextBitmap.getWidth();
    }

    public int getPageHeight() {
        return nextBitmap.getHeight();
    }

    public Bitmap getCurrentPageViewBitmap() {
        // Paints the current page only while the animating flag is clear, then sets it, so
        // repeated calls during one animation reuse the same image.
        if (!slideMode.isAnimating()) {
            slideMode.setAnimating(true);
            if (currentPage != null) currentPage.drawCurrent(currentCanvas);
        }
        return currentBitmap;
    }

    public Bitmap getNextPageViewBitmap() {
        // Fills nextBitmap with this chapter's next page, or else the loaded next chapter's
        // current (first) page; if neither exists, the old contents remain. The turning flag is
        // shared with getPreviousPageBitmap, since both fill nextBitmap.
        if (!slideMode.isTurning()) {
            slideMode.setTurning(true);
            if (currentPage.hasNextPage()) {
                currentPage.drawNext(nextCanvas);
            } else if (nextPage != null) nextPage.drawCurrent(nextCanvas);
        }
        return nextBitmap;
    }

    /**
     * Example: on a chapter's last page, with the next chapter still being fetched, this returns
     * PENDING.
     */
    public int getNextPageState() {
        if (currentPage == null) return STATE_NONE;
        if (currentPage.hasNextPage()) return STATE_READY;
        if (nextPage != null) return STATE_READY;
        if (loadingNext) return STATE_PENDING;
        return STATE_NONE;
    }

    public Bitmap getPreviousPageBitmap() {
        // Mirrors getNextPageViewBitmap, drawing the previous page, or the previous chapter's
        // parked last page, into the same nextBitmap.
        if (!slideMode.isTurning()) {
            slideMode.setTurning(true);
            if (currentPage.hasPreviousPage()) {
                currentPage.drawPrevious(nextCanvas);
            } else if (previousPage != null) previousPage.drawCurrent(nextCanvas);
        }
        return nextBitmap;
    }

    public int getPreviousPageState() {
        if (currentPage == null) return STATE_NONE;
        if (currentPage.hasPreviousPage()) return STATE_READY;
        if (previousPage != null) return STATE_READY;
        if (loadingPrevious) return STATE_PENDING;
        return STATE_NONE;
    }

    /**
     * 翻到下一页，本章已到末尾时切换到已加载的下一章
     */
    public void turnNextPage() {
        if (currentPage == null) return;
        if (currentPage.hasNextPage()) advanceWithinChapter();
        else if (nextPage != null) advanceToNextPage();
        // Runs even when no turn happened, in which case currentBitmap is simply repainted at the
        // unchanged position.
        redrawNextSlide();
    }

    /**
     * 翻到上一页，本章已到开头时切换到已加载的上一章
     */
    public void turnPreviousPage() {
        if (currentPage == null) return;
        if (currentPage.hasPreviousPage()) retreatWithinChapter();
        else if (previousPage != null) retreatToPreviousPage();
        redrawNextSlide();
    }

    /**
     * Jumps to the loaded next chapter's first page wherever the current one stands; returns false
     * when no next chapter is held.
     */
    public boolean tryNextPage() {
        if (currentPage == null || nextPage == null) return false;
        advanceToNextPage();
        currentPage.moveToFirst();
        redrawNextSlide();
        return true;
    }

    /**
     * Jumps to the loaded previous chapter and resets its position with initForChapter; returns
     * false when none is held.
     */
    public boolean tryPreviousPage() {
        if (currentPage == null || previousPage == null) return false;
        retreatToPreviousPage();
        currentPage.initForChapter();
        // Reported again so listeners see the position after initForChapter, not the one reported
        // inside retreatToPreviousPage.
        notifyPageChange();
        redrawNextSlide();
        return true;
    }

    public int getTextSize() {
        return textSize;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Requests the first chapter at most once per answer; loadingChapter stays set until
     * loadChapter clears it, and nothing happens without a loader.
     */
    private void loadInitialChapter() {
        if (loadingChapter) return;
        if (chapterLoader == null) return;
        loadingChapter = true;
        chapterLoader.getChapter();
    }

    private void loadNextChapterAsync() {
        // Set before asking so getNextPageState reports PENDING until setNextChapter clears it.
        loadingNext = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (chapterLoader == null) return;
                // currentPage is read when the task runs, not when it was queued.
                chapterLoader.getNextChapter(currentPage.getChapter());
            }
        });
    }

    private void loadPreviousChapterAsync() {
        loadingPrevious = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (chapterLoader == null) return;
                chapterLoader.getPreviousChapter(currentPage.getChapter());
            }
        });
    }

    /**
     * Loader callback for the previous chapter: clears loadingPrevious and builds pages on the
     * pool as message 2; null leaves no previous chapter, so the state becomes NONE.
     */
    public void setPreviousChapter(ChapterInfo chapterInfo) {
        loadingPrevious = false;
        if (chapterInfo != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = pageFactory.createPage(chapterInfo);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Loader callback for the next chapter: clears loadingNext and builds pages on the pool as
     * message 3; null leaves no next chapter, so the state becomes NONE.
     */
    public void setNextChapter(ChapterInfo chapterInfo) {
        loadingNext = false;
        if (chapterInfo != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = pageFactory.createPage(chapterInfo);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * onHomePageChange fires only when the chapter-start state differs from the last report, while
     * onPageChange fires on every call. Example: leaving the chapter start flips the state from 1
     * to 0 and fires both; a further turn fires only onPageChange.
     */
    private void notifyPageChange() {
        if (listener != null) {
            int state = currentPage.isAtChapterStart() ? 1 : 0;
            if (lastHomeState == -1 || lastHomeState != state) {
                lastHomeState = state;
                listener.onHomePageChange(currentPage.isAtChapterStart());
            }
            listener.onPageChange(currentPage.getChapter(), currentPage.getIndex(), currentPage.getPageCount());
        }
    }

    /**
     * flag is the chapter just left, or null when a chapter is freshly installed.
     */
    private void notifyChapterChange(ChapterInfo currentInfo, ChapterInfo flag) {
        if (listener != null) listener.onChapterChange(currentInfo, flag);
    }

    /**
     * Re-lays out every held chapter on the handler's thread after a config change.
     * forceUpdateContent reloads the current chapter; otherwise it is rebound and reset.
     * Neighbours are always rebound, parked on their last or first page, and nextBitmap is marked
     * stale.
     */
    private void refreshPages(final boolean forceUpdateContent) {
        if (currentPage != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (forceUpdateContent) pageFactory.reloadPage(currentPage);
                    else {
                        pageFactory.bindPage(currentPage);
                        currentPage.initForChapter();
                    }
                    // The current chapter was re-laid out, so currentBitmap must be repainted.
                    clearNextSlide();
                    // Runs later on the handler's thread, so the invalidation is posted.
                    postInvalidate();
                }
            });
        }
        if (previousPage != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageFactory.bindPage(previousPage);
                    previousPage.moveToLast();
                    clearCurrentSlide();
                }
            });
        }
        if (nextPage != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pageFactory.bindPage(nextPage);
                    nextPage.moveToFirst();
                    clearCurrentSlide();
                }
            });
        }
    }

    /**
     * Shutting the pool also makes MessageHandler ignore any results that arrive later; both
     * bitmaps are freed.
     */
    private void releaseResources() {
        if (!executor.isShutdown()) executor.shutdown();
        currentCanvas = null;
        nextCanvas = null;
        recycleBitmap(currentBitmap);
        recycleBitmap(nextBitmap);
        System.gc();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    /**
     * Rotates forward: the old current becomes previous, the old previous is dropped, and a new
     * next chapter is requested. The new current keeps the position it was parked at.
     */
    private void advanceToNextPage() {
        previousPage = currentPage;
        currentPage = nextPage;
        nextPage = null;
        notifyChapterChange(currentPage.getChapter(), previousPage.getChapter());
        notifyPageChange();
        loadNextChapterAsync();
    }

    /**
     * Moves within the chapter; the neighbour chapters stay as they are.
     */
    private void advanceWithinChapter() {
        currentPage.advance();
        notifyPageChange();
    }

    /**
     * Rotates backward: the old current becomes next, the old next is dropped, and a new previous
     * chapter is requested.
     */
    private void retreatToPreviousPage() {
        nextPage = currentPage;
        currentPage = previousPage;
        previousPage = null;
        notifyChapterChange(currentPage.getChapter(), nextPage.getChapter());
        notifyPageChange();
        loadPreviousChapterAsync();
    }

    private void retreatWithinChapter() {
        currentPage.retreat();
        notifyPageChange();
    }

    /**
     * Callbacks for views attached through bindClickListener; one variant also receives a chapter.
     */
    public interface PageClickListener {
        void onClickWithChapter(View v, ChapterInfo chapter);

        void onClick(View v);
    }

    /**
     * Bound to the looper of the thread that created the view, and installs built pages there:
     * what 1 is a new current chapter, 2 the previous one, 3 the next one.
     */
    static class MessageHandler extends Handler {
        private ReaderView readerView;

        MessageHandler(ReaderView readerView) {
            this.readerView = readerView;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null results, and any message arriving after the executor was shut down on detach,
            // are dropped.
            if (msg.obj != null && !readerView.executor.isShutdown()) switch (msg.what) {
                case 1:
                    readerView.setNavigation((ChapterPages) msg.obj);
                    break;
                case 2:
                    readerView.setPreviousNavigation((ChapterPages) msg.obj);
                    break;
                case 3:
                    readerView.setNextNavigation((ChapterPages) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
