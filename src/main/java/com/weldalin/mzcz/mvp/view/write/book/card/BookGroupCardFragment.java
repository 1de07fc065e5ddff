/*
 * Shows a group card with the group's name, its book count and up to three book previews. Taps on
 * the group area and the more button are forwarded to the host book list. The group arrives as a
 * parcelable argument read in onCreate. initView collects three parallel slots of views and calls
 * bindData, which can be called again later with another group. For each slot i, the views are
 * shown and filled from book i when i is below the book count and hidden otherwise.
 */
package com.weldalin.mzcz.mvp.view.write.book.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 分组卡片
 */
public class BookGroupCardFragment extends BaseBannerFragment implements View.OnClickListener {
    /**
     * Group currently shown; it is set from the arguments and replaced by each bindData call.
     */
    private BookGroupVo bookGroup;

    private BookListView callback;

    private TextView nameView;
    private TextView countView;

    /**
     * Parallel arrays indexed by slot 0 to 2, where the same index in each array belongs to one
     * preview book.
     */
    private TextView[] bookNameViews;
    private TextView[] totalWordsViews;
    private TextView[] latestChapterViews;
    private ImageView[] coverViews;
    private ImageView[] joinViews;

    public static BookGroupCardFragment newInstance(BookGroupVo group) {
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putParcelable("mBookGroupVo", group);

        BookGroupCardFragment fragment = new BookGroupCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bookGroup = getArguments().getParcelable("mBookGroupVo");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_card_group;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        nameView = root.findViewById(R.id.name);
        countView = root.findViewById(R.id.count);

        // The fixed size of three matches the three preview slots looked up below and the loop
        // bound in bindData.
        bookNameViews = new TextView[3];
        totalWordsViews = new TextView[3];
        latestChapterViews = new TextView[3];

        coverViews = new ImageView[3];
        joinViews = new ImageView[3];

        coverViews[0] = root.findViewById(R.id.book1Cover);
        joinViews[0] = root.findViewById(R.id.book1Join);
        bookNameViews[0] = root.findViewById(R.id.book1Name);
        totalWordsViews[0] = root.findViewById(R.id.book1TotalWords);
        latestChapterViews[0] = root.findViewById(R.id.book1LatestChapter);

        coverViews[1] = root.findViewById(R.id.book2Cover);
        joinViews[1] = root.findViewById(R.id.book2Join);
        bookNameViews[1] = root.findViewById(R.id.book2Name);
        totalWordsViews[1] = root.findViewById(R.id.book2TotalWords);
        latestChapterViews[1] = root.findViewById(R.id.book2LatestChapter);

        coverViews[2] = root.findViewById(R.id.book3Cover);
        joinViews[2] = root.findViewById(R.id.book3Join);
        bookNameViews[2] = root.findViewById(R.id.book3Name);
        totalWordsViews[2] = root.findViewById(R.id.book3TotalWords);
        latestChapterViews[2] = root.findViewById(R.id.book3LatestChapter);

        // Only the group area and the more button get a listener; the book previews are not
        // clickable.
        root.findViewById(R.id.more).setOnClickListener(this);
        root.findViewById(R.id.group).setOnClickListener(this);
        bindData(bookGroup);
    }

    @Override
    public FDPresenter initPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the two other cards, this onAttach makes no AutoSize density call and does not
        // cast the context.
        Fragment parent = getParentFragment();
        if (parent instanceof BookListView) {
            callback = (BookListView) parent;
        } else if (context instanceof BookListView) {
            callback = (BookListView) context;
        }
    }


    /**
     * Needs initView to have run, since it writes into the view arrays. For example, a group of 5
     * books shows the count 5 and previews books 0 to 2. A group of 1 book fills slot 0 and hides
     * every view of slots 1 and 2.
     */
    public void bindData(BookGroupVo bookGroup) {
        Context context = getContext();
        this.bookGroup = bookGroup;
        nameView.setText(this.bookGroup.name);

        // bookCardVos must be non-null; an empty list gives a count of 0 and hides all three
        // slots.
        int count = this.bookGroup.bookCardVos.size();
        countView.setText(getContext().getString(R.string.bookshelf_group_count, count));

        // The loop stops at three, so a larger group shows only its first three books.
        for (int i = 0; i < 3; i++) {
            // book stays null exactly when i is at or past count, and each use of it below is
            // guarded by i < count.
            BookCardVo book = null;
            if (i < count) {
                book = this.bookGroup.bookCardVos.get(i);
            }

            ImageView coverView = this.coverViews[i];
            if (i < count) {
                ViewUtils.show(coverView);
                GlideImageLoader2.loadCover(context, coverView, book.cover);
            } else {
                ViewUtils.hide(coverView);
            }

            // The join badge shows only for an existing book with joinActivity set; short-circuit
            // evaluation keeps a null book from being read.
            this.joinViews[i].setVisibility(i < count && book.joinActivity ? View.VISIBLE : View.GONE);

            TextView bookNameView = this.bookNameViews[i];
            if (i < count) {
                ViewUtils.show(bookNameView);
                bookNameView.setText(book.name);
            } else {
                ViewUtils.hide(bookNameView);
            }

            TextView totalWordsView = this.totalWordsViews[i];
            if (i < count) {
                ViewUtils.show(totalWordsView);
                // totalWords and latestChapter are shown as already stored on each card, because
                // this fragment computes no statistics.
                totalWordsView.setText(book.totalWords);
            } else {
                ViewUtils.hide(totalWordsView);
            }

            TextView latestChapterView = this.latestChapterViews[i];
            if (i < count) {
                ViewUtils.show(latestChapterView);
                latestChapterView.setText(book.latestChapter);
            } else {
                ViewUtils.hide(latestChapterView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Taps are dropped when onAttach found no host implementing BookListView.
        if (callback == null) return;

        switch (v.getId()) {
            case R.id.group:
                // Both actions hand the whole group to the host rather than a single book.
                callback.onBookGroup(bookGroup);
                break;
            case R.id.more:
                callback.showBookAction(bookGroup);
                break;
        }
    }
}
