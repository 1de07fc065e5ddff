/*
 * Displays one book's card from a BookCardVo passed in the arguments and routes its buttons to the
 * setup, outline, writing, setting and statistics screens. showBookCard binds the card to the
 * views. When the card's isStatBookValue is false, it first sets the flag and then runs
 * loadStatistics. loadStatistics counts words and finds the latest pending chapter in the
 * background, writes both into the same card object and caches them, then updates the two text
 * views. Results from the outline, setup and writing screens arrive in onActivityResult under
 * request codes 10, 20 and 30. They either patch the card in place or reload it through the
 * presenter.
 */
package com.weldalin.mzcz.mvp.view.write.book.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSetupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.mvp.view.write.book.BookSetupActivity;
import com.weldalin.mzcz.mvp.view.write.book.BookStatActivity;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.mvp.view.write.book.chapter.BookChapterOutlineActivity;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingGroupListActivity;
import com.weldalin.mzcz.ui.book.card.BookCardContract;
import com.weldalin.mzcz.ui.book.card.BookCardPresenter;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.jessyan.autosize.AutoSize;

/**
 * 书籍卡片
 */
public class BookCardFragment extends BaseBannerFragment<BookCardContract.View,BookCardContract.Presenter, Object>
        implements BookCardContract.View,
        View.OnClickListener {
    /**
     * Argument key under which newInstance stores the parcelable card and onCreate reads it back.
     */
    private static final String KEY_BOOK_CARD = "BOOK_CARD";

    /**
     * Request codes given to the started screens; onActivityResult matches on them only when the
     * result is RESULT_OK.
     */
    private static final int REQUEST_CHAPTER = 10;
    private static final int REQUEST_SETUP   = 20;
    private static final int REQUEST_WRITE   = 30;

    /**
     * Host found in onAttach, preferring the parent fragment over the activity; it stays null when
     * neither implements BookListView.
     */
    private BookListView callback;
    /**
     * Card currently shown; each showBookCard call replaces it, while loadStatistics and the setup
     * result change it in place.
     */
    private BookCardVo   bookCard;

    private ImageView coverView;
    private TextView nameView;
    private TextView totalWordsView;
    private TextView latestChapterView;
    private TextView lastWriteTimeView;
    private TextView writeButton;
    private TextView chapterButton;

    private View joinView;

    /**
     * Reloads the stored card from its book; the presenter clears isStatBookValue, so showBookCard
     * recounts the statistics.
     */
    private void refresh() {
        presenter.loadBookCard(bookCard);
    }

    /** 统计字数和最新章节 */
    private void loadStatistics(final String bookId) {
        // task() fills totalWords and latestChapter on the shared bookCard object and also caches
        // the raw values per book. For bookId "42" the keys are "book_total_words42" and
        // "book_latest_chapter42".
        // The application context is taken here so the strings can be formatted after a detach.
        final Context context = getContext().getApplicationContext();
        new BackgroundTask<BookCardVo>() {
            @Override
            public BookCardVo task() {
                // 统计章节总字数
                long total = BookDao.getInstance().sumWordsCount(bookId);
                CacheStore.getInstance().putLong2("book_total_words" + bookId, total);
                bookCard.totalWords = context.getString(R.string.book_total_words, NumberFormatUtils.formatWan(total));

                String chapter = "无";
                // Volumes are scanned in the order findActiveVolumesByBookId returns them, and the
                // first volume with a pending last chapter supplies the title; if none has one,
                // the fallback string is both cached and shown.
                for (BookVolume volume : BookVolumeCache.getInstance().findActiveVolumesByBookId(bookId)) {
                    BookChapter last = BookChapterDao.getInstance().findLastPendingByVolumeId(volume.bookVolumeId);
                    if (last != null) {
                        chapter = last.title;
                        break;
                    }
                }
                CacheStore.getInstance().putString2("book_latest_chapter" + bookId, chapter);
                bookCard.latestChapter = context.getString(R.string.book_chapter_latest, chapter);

                // The same bookCard instance is returned, so success reads exactly the values just
                // written into it.
                return bookCard;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
            @Override
            public void success(BookCardVo vo) {
                // Only the two statistic views are refreshed here; cover, name and the write
                // button keep what showBookCard set.
                totalWordsView.setText(vo.totalWords);
                latestChapterView.setText(vo.latestChapter);
            }
        });
    }

    public BookCardVo getBookCard() {
        return bookCard;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled screen, leaves the card as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHAPTER:
                    refresh();
                    break;
                case REQUEST_SETUP:
                    // Name and cover are copied from the returned setup into the current card and
                    // re-bound without a reload. showBookCard does not recount here, because
                    // isStatBookValue was already set on this card when it was first shown.
                    BookSetupVo vo = data.getParcelableExtra("BOOK_SETUP");

                    bookCard.name = vo.name;
                    bookCard.cover = vo.cover;
                    showBookCard(bookCard);
                    SnackbarUtils.showSuccess(getActivity(), "保存成功");
                    break;
                case REQUEST_WRITE:
                    // 跳转目录
                    if (data.hasExtra("DELETE")) {
                        // callOnClick goes through onClick, so this opens the outline screen as if
                        // the chapter button were tapped; that screen's OK result later triggers
                        // another refresh.
                        chapterButton.callOnClick();
                    }
                    // Every OK write result reloads the card through the presenter, so the values
                    // shown come from the reloaded card.
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is cast to Activity for AutoSize, in the same way as the create card.
        AutoSize.autoConvertDensityOfGlobal((Activity) context);
        Fragment parent = getParentFragment();
        if (parent instanceof BookListView) {
            callback = (BookListView) parent;
        } else if (context instanceof BookListView) {
            callback = (BookListView) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_card;
    }

    @Override
    protected String getTitle() {
        return "书籍卡片";
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.setup:
            case R.id.cover:
                // Setup and cover taps open the same setup screen, and its result comes back under
                // REQUEST_SETUP.
                BookSetupActivity.start(this, REQUEST_SETUP, bookCard.id);
                break;
            case R.id.chapter:
                BookChapterOutlineActivity.start(this, REQUEST_CHAPTER, bookCard.id);
                break;
            case R.id.write: {
                // BookCardVo is assignable to BookStoreVo, which carries lastWriteChapterId; this
                // local shadows the field only inside this block.
                BookStoreVo bookCard = this.bookCard;
                if (bookCard.lastWriteChapterId == null) {
                    // 无上次编辑的章节
                    WriteBookActivity.start(this, REQUEST_WRITE, bookCard.id, new Intent());
                } else {
                    // 进入上次编辑的章节
                    WriteBookActivity.start(this, REQUEST_WRITE, bookCard.id, bookCard.lastWriteChapterId);
                }
                break;
            }
            case R.id.setting:
                // Setting and statistics are started without a request code, so nothing they
                // return reaches onActivityResult.
                BookSettingGroupListActivity.start(getContext(), bookCard.id);
                break;
            case R.id.stat:
                BookStatActivity.start(getContext(), bookCard);
                break;
        }
    }

    public static BookCardFragment newInstance(BookCardVo card) {
        Bundle args = new Bundle();
        // The card travels as a Parcelable argument, so onCreate can restore it when the fragment
        // is recreated.
        args.putParcelable(KEY_BOOK_CARD, card);
        BookCardFragment fragment = new BookCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be built through newInstance so that bookCard is set before initView
        // binds it.
        if (getArguments() != null) {
            bookCard = getArguments().getParcelable(KEY_BOOK_CARD);
        }
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        // Each button shares this fragment as listener, and onClick tells them apart by view id.
        coverView = root.findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        joinView = root.findViewById(R.id.join);
        nameView = root.findViewById(R.id.name);
        totalWordsView = root.findViewById(R.id.totalWords);
        latestChapterView = root.findViewById(R.id.latestChapter);
        lastWriteTimeView = root.findViewById(R.id.lastWriteTime);
        writeButton = root.findViewById(R.id.write);
        writeButton.setOnClickListener(this);
        root.findViewById(R.id.setup).setOnClickListener(this);
        chapterButton = root.findViewById(R.id.chapter);
        chapterButton.setOnClickListener(this);
        root.findViewById(R.id.setting).setOnClickListener(this);
        root.findViewById(R.id.stat).setOnClickListener(this);

        // The first bind happens here, and it also starts the statistics pass for a card that has
        // not been counted yet.
        showBookCard(bookCard);
    }

    @Override
    public BookCardContract.Presenter initPresenter() {
        return new BookCardPresenter();
    }

    @Override
    public void showBookCard(BookCardVo vo) {
        // The passed object becomes the stored card, so later clicks and activity results act on
        // it.
        this.bookCard = vo;
        // 封面
        GlideImageLoader2.loadCover(getContext(), coverView, bookCard.cover);
        nameView.setText(bookCard.name);
        // 自动统计的字数
        totalWordsView.setText(bookCard.totalWords);
        // 最新章节
        latestChapterView.setText(bookCard.latestChapter);
        // 参加活动
        if (bookCard.joinActivity) {
            ViewUtils.show(joinView);
        } else {
            ViewUtils.hide(joinView);
        }
        // 上次编辑时间
        if (bookCard.lastWriteChapterId == null) {
            lastWriteTimeView.setText(null);
            writeButton.setText("开始码字");
        } else {
            lastWriteTimeView.setText(bookCard.lastWriteTime != null ? getString(R.string.last_write_time_card, bookCard.lastWriteTime) : null);
            writeButton.setText("继续码字");
        }

        // 加载本地统计数据
        if (!vo.isStatBookValue) {
            // The flag is set before the task starts, so a later bind of the same object does not
            // start a second count.
            vo.isStatBookValue = true;
            loadStatistics(vo.id);
        }
    }
}
