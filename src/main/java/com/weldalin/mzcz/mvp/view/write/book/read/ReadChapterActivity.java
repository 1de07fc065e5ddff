/*
 * Paged chapter reader for one book, opened with a book id and a starting chapter id. As the
 * ChapterLoader given to readerView.setAdapter, it answers getChapter by loading the flattened
 * directory. showBookDirectory then finds the start chapter's index and loads that chapter.
 * Requests for neighbouring chapters look up position ± 1 and load with a mode that the presenter
 * echoes to showChapter. position is the shared cursor into the directory, moved by
 * updateCurrentChapter on chapter changes. A receiver registered from onStart to onStop keeps the
 * footer clock and battery bar current, and the chosen page-turn mode is saved in MMKV and
 * restored at startup.
 */
package com.weldalin.mzcz.mvp.view.write.book.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sellarel.reader.ChapterLoader;
import com.sellarel.reader.ReaderListener;
import com.sellarel.reader.ReaderView;
import com.sellarel.reader.bean.ChapterInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.BookDirectoryVo;
import com.weldalin.mzcz.mvp.view.write.book.read.ReadContract.BookReadPresenter;
import com.weldalin.mzcz.mvp.view.write.book.read.ReadContract.BookReadView;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DrawableTintUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.util.collection.SnackbarUtils;

import common.helper.app.util.Logger;

import skin.support.content.res.SkinCompatResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import skin.support.annotation.Skinable;

/**
 * 书籍阅读器
 */
@Skinable
public class ReadChapterActivity extends BaseActivity<BookReadView, BookReadPresenter, Object>
    implements BookReadView,ChapterLoader, ReaderListener, View.OnClickListener
{

    /**
     * Passed to loadChapter and echoed back in showChapter to say whether the result is the
     * previous, the current or the next chapter.
     */
    private static final int MODE_PREVIOUS = -1;
    private static final int MODE_CURRENT = 0;
    private static final int MODE_NEXT = 1;
    /**
     * Intent extra keys that start writes and onCreate reads.
     */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    private static final String EXTRA_BOOK_CHAPTER_ID = "BOOK_CHAPTER_ID";

    /** 标题栏 */
    private TitleBar titleBar;
    private ViewGroup toolsWrapper;
    /**
     * Page-turn mode buttons; onClick keeps exactly one of them selected.
     */
    private TextView overlapView,followView,scrollView;

    /** 阅读器可承载的内容 开始 */
    private ReaderView readerView;

    private TextView readerTitle;
    private TextView readerTime;
    private TextView readerPage;
    private ProgressBar batteryBar;
    /** 阅读器可承载的内容 结束 */

    private List<BookDirectoryVo> directory;
    /**
     * Both ids come from the intent; chapterId is only the starting chapter, because later moves
     * change position instead.
     */
    private String bookId;
    private String chapterId;

    /** 当前章节位置 */
    public int position;

    /**
     * Created on the first onStart and reused on later start/stop cycles.
     */
    private BroadcastReceiver batteryReceiver;

    public static void start(Context context,String bookId,String chapterId) {
        context.startActivity(new Intent(context,ReadChapterActivity.class)
                .putExtra(EXTRA_BOOK_ID,bookId)
                .putExtra(EXTRA_BOOK_CHAPTER_ID,chapterId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ContextCompat.getColor(ReadChapterActivity.this,R.color.read_chapter_paper));
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        chapterId = getIntent().getStringExtra(EXTRA_BOOK_CHAPTER_ID);
        // If either id is missing the activity finishes at once, and no layout is set.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
            finish();
        } else {
            setContentView(R.layout.activity_read_chapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (batteryReceiver == null) {
            batteryReceiver = new TimeBatteryReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level as soon as it
        // is registered. ACTION_TIME_TICK arrives once a minute and only reaches receivers
        // registered in code.
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver,mIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart, so no clock or battery updates arrive while the
        // screen is not visible.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        toolsWrapper = findViewById(R.id.toolsWrapper);
        overlapView = findViewById(R.id.overlap);
        followView = findViewById(R.id.follow);
        scrollView = findViewById(R.id.scroll);
        overlapView.setOnClickListener(this);
        followView.setOnClickListener(this);
        scrollView.setOnClickListener(this);

        readerView = findViewById(R.id.readerView);
        readerTitle = findViewById(R.id.readerTitle);
        readerTime = findViewById(R.id.readerTime);
        readerPage = findViewById(R.id.readerPage);
        batteryBar = findViewById(R.id.batteryBar);
        // This activity supplies chapters to the reader and receives its events.
        readerView.setAdapter(this);
        readerView.setOnReaderEventListener(this);

        // One colour shared by the footer texts and the battery tint.
        int color = ContextCompat.getColor(ReadChapterActivity.this, R.color.subtitle);

        // 设置页面内容颜色
        readerView.setTextColor(ContextCompat.getColor(ReadChapterActivity.this,R.color.subtitle));
        readerView.setPagerColor(ContextCompat.getColor(ReadChapterActivity.this,R.color.read_chapter_paper));

        // 标题颜色
        readerTitle.setTextColor(color);
        readerTime.setTextColor(color);// 时间颜色
        // Set once here; after this, TimeBatteryReceiver refreshes it on each minute tick.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        readerTime.setText(time); // 显示时间

        readerPage.setTextColor(color);// 页数

        // 底部电量值
        ColorStateList colorTint = ColorStateList.valueOf(color);
        // Both the progress and background drawables are tinted so the battery bar matches the
        // footer text.
        batteryBar.setProgressDrawable(DrawableTintUtils.tintDrawable(batteryBar.getProgressDrawable(), colorTint));
        batteryBar.setBackground(DrawableTintUtils.tintDrawable(batteryBar.getBackground(), colorTint));


        // Defaults to 1 when nothing is stored. callOnClick goes through onClick, which also
        // writes the value back and hides the tools; a stored value outside 1–3 selects no button.
        int displayMode = (int) MMKVHelper.get("SP_CHAPTER_READ_DISPLAY_MODE", 1);
        switch (displayMode) {
            case 1:
                overlapView.callOnClick();
                break;
            case 2:
                followView.callOnClick();
                break;
            case 3:
                scrollView.callOnClick();
                break;
        }
    }

    @Override
    public void getChapter() {
        // Only the directory is requested here; the current chapter loads later, in
        // showBookDirectory, once its index is known.
        presenter.loadDirectory(bookId);
    }

    @Override
    public void getNextChapter(ChapterInfo oldContent) {
        // Example: at position 4 in a five-entry directory, index 5 is out of range, so the reader
        // gets null instead of a load request.
        BookDirectoryVo next = getDirectoryItem(position + 1);
        if (next != null) {
            presenter.loadChapter(MODE_NEXT, next.bookChapterId);
        } else {
            readerView.setNextChapter(null);
        }
    }

    @Override
    public void getPreviousChapter(ChapterInfo oldContent) {
        BookDirectoryVo pre = getDirectoryItem(position - 1);
        if (pre != null) {
            presenter.loadChapter(MODE_PREVIOUS, pre.bookChapterId);
        } else {
            readerView.setPreviousChapter(null);
        }
    }

    @Override
    public void initStatusBar() {
        // Day mode keeps the base status bar setup; night mode uses the skin's bg colour with
        // light status bar icons.
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
        } else {
            ImmersionBar bar = ImmersionBar.with(this);
            bar.statusBarColorInt(SkinCompatResources.getColor(ReadChapterActivity.this, R.color.bg));
            bar.statusBarDarkFont(false);
            bar.init();
        }
    }

    @Override
    public void onCenterClick() {
        // The title bar's visibility stands for the whole toolbar state, so a centre tap toggles
        // both bars together.
        if (titleBar.getVisibility() == View.GONE) {
            showTools();
        } else {
            hideTools();
        }
    }

    /**
     * Linear search by chapter id. If no entry matches, position keeps its old value, which is 0
     * at first, so the first entry is used.
     */
    public void updateCurrentChapter(String chapterId) {
        for (int i = 0; i < directory.size(); i++) {
            BookDirectoryVo item = directory.get(i);
            if (item.bookChapterId.equals(chapterId)) {
                position = i;
                return;
            }
        }
    }

    private BookDirectoryVo getDirectoryItem(int position) {
        // Out-of-range indexes give null, which callers treat as having no neighbour in that
        // direction.
        if (position < 0 || position >= directory.size()) {
            return null;
        }
        return directory.get(position);
    }

    @Override
    public void onChapterChange(ChapterInfo oldChapter, ChapterInfo newChapter) {
        // Position, title and word count are all taken from oldChapter. The cast holds because
        // showChapter only ever hands ChapterContent objects to the reader.
        updateCurrentChapter(oldChapter.getId());
        readerTitle.setText(oldChapter.getTitle());// 显示章节名
        readerPage.setText(String.format(Locale.CHINA, "本章字数：%d", ((ChapterContent) oldChapter).wordsCount));
    }

    @Override
    public void onPageChange(ChapterInfo chapter, int page, int count) {

    }

    @Override
    public void onHomePageChange(boolean home) {
    }

    @Override
    public void onNoPreviousPage() {

    }

    @Override
    public void onNoNextPage() {

    }

    @Override
    public void onSubscribeClick() {
    }

    private void hideTools() {
        titleBar.setVisibility(View.GONE);
        toolsWrapper.setVisibility(View.GONE);
        // With tools hidden the status bar takes the paper colour so it blends with the page;
        // showTools switches it to a dark colour.
        setStatusBarColor(ContextCompat.getColor(ReadChapterActivity.this,R.color.read_chapter_paper));
    }

    private void showTools() {
        titleBar.setVisibility(View.VISIBLE);
        toolsWrapper.setVisibility(View.VISIBLE);
        setStatusBarColor(ContextCompat.getColor(ReadChapterActivity.this,R.color.black_2A));
    }

    @Override
    protected BookReadPresenter initPresenter() {
        return new BookReadPresenterImpl();
    }

    @Override
    public void onPageLoading() {

    }

    @Override
    public void showBookDirectory(List<BookDirectoryVo> directory, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // Stored before updateCurrentChapter, which searches this list.
        this.directory = directory;
        updateCurrentChapter(chapterId);
        // An empty directory gives null here, so nothing is loaded.
        BookDirectoryVo item = getDirectoryItem(position);
        if (item != null) {
            presenter.loadChapter(MODE_CURRENT, item.bookChapterId);
        }
    }

    @Override
    public void showChapter(int mode, ChapterContent content, String error) {
        // On error the reader gets nothing for this request.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        switch (mode) {
            // Only MODE_CURRENT replaces the displayed chapter; the other modes hand the reader
            // its neighbours.
            case MODE_CURRENT:
                readerView.loadChapter(content, 0);
                break;
            case MODE_NEXT:
                readerView.setNextChapter(content);
                break;
            case MODE_PREVIOUS:
                readerView.setPreviousChapter(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored, as ViewUtils2.isFastClick decides.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.overlap:
                overlapView.setSelected(true);
                followView.setSelected(false);
                scrollView.setSelected(false);
                // The slide mode number matches the stored value that initViews later maps back to
                // a button.
                readerView.setSlideMode(1);
                MMKVHelper.put("SP_CHAPTER_READ_DISPLAY_MODE",1);
                break;
            case R.id.follow:
                overlapView.setSelected(false);
                followView.setSelected(true);
                scrollView.setSelected(false);
                readerView.setSlideMode(2);
                MMKVHelper.put("SP_CHAPTER_READ_DISPLAY_MODE",2);
                break;
            case R.id.scroll:
                overlapView.setSelected(false);
                followView.setSelected(false);
                scrollView.setSelected(true);
                readerView.setSlideMode(3);
                MMKVHelper.put("SP_CHAPTER_READ_DISPLAY_MODE",3);
                break;
            default:
                break;
        }
        // Runs for every accepted click, so picking a mode also closes the toolbars.
        hideTools();
    }

    private class TimeBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 电量
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The raw level extra goes straight into the progress bar, and 0 is used if the
                // extra is absent.
                int level = intent.getIntExtra("level", 0); // 获得当前电量
                batteryBar.setProgress(level);
                Logger.log("ReadActivity","电量:" + level);
            }
            // 时间
            else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // Refreshes the footer clock on each minute tick.
                readerTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
                Logger.log("ReadActivity","时间:" + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            }
        }
    }
}
