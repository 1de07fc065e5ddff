/*
 * Shows the bookshelf as a ViewPager of book card pages followed by one create-book page, with an
 * optional event image above that opens a link once its picture has loaded. The first time the
 * fragment becomes visible it calls displayError(null), which asks the BookCardPresenter to
 * loadBook. The presenter answers through showBooks, which rebuilds the pages, and through
 * showBook, which refreshes matching cards in place. The image and link come from newInstance
 * arguments or saved state, and the pager position is saved and applied once, after the next page
 * list arrives.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.FragmentListPagerAdapter;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.lib.glide.GlideHelper;
import com.weldalin.mzcz.backup.filebackup.BookCardPresenter;
import com.weldalin.mzcz.backup.filebackup.BookDetailContract;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardCreateFragment;
import com.weldalin.mzcz.mvp.view.write.book.card.BookCardFragment;
import com.weldalin.mzcz.utils.DeepLinkUtils;
import com.weldalin.mzcz.widget.BlockIndicator;

import java.util.ArrayList;
import java.util.List;

public class BookshelfCardFragment extends BaseBannerFragment<BookDetailContract.BookDetailView, BookDetailContract.BookDetailPresenter, Object> implements BookDetailContract.BookDetailView {
    private final static String IMAGE_URL_KEY = "IMAGE_URL";
    private final static String URL_KEY = "URL";
    private final static String CARD_POSITION_KEY = "CARD_POSITION";

    private ImageView eventImage;
    private BlockIndicator indicator;
    private ViewPager pager;
    private String imageUrl;
    private String url;
    /**
     * Page index restored from saved state; -1 when none is waiting to be applied.
     */
    private int pendingPosition = -1;
    private FragmentListPagerAdapter adapter;

    public static BookshelfCardFragment newEmptyInstance() {
        return new BookshelfCardFragment();
    }

    public static BookshelfCardFragment newInstance(String imageUrl, String url) {
        Bundle args = new Bundle();
        BookshelfCardFragment fragment = new BookshelfCardFragment();
        args.putString(IMAGE_URL_KEY, imageUrl);
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadImage(String imageUrl, String url) {
        this.imageUrl = imageUrl;
        this.url = url;
        eventImage.setVisibility(View.VISIBLE);
        // Both listener callbacks return false, so Glide still sets the loaded or error drawable
        // itself; the click handler is attached only on success, so a failed image does nothing
        // when tapped.
        GlideHelper
            .getRequestManager(this)
            .load(this.imageUrl)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Reads the url field at click time, so a later loadImage changes the target
                    // without attaching the listener again.
                    eventImage.setOnClickListener(v -> DeepLinkUtils.openUrl(getContext(), BookshelfCardFragment.this.url));
                    return false;
                }
            })
            .into(eventImage);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns null when the current page is the create page or when the lookup throws, for example
     * before initView has built the adapter or while the page list is empty.
     */
    public BookCardVo getCurrentBookCard() {
        BookCardVo bookCard = null;
        try {
            BaseBannerFragment fragment = adapter.getItems().get(pager.getCurrentItem());
            if (fragment instanceof BookCardFragment) {
                bookCard = ((BookCardFragment) fragment).getBookCard();
            }
        } catch (Exception ignored) {}
        return bookCard;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookshelf_card;
    }

    private boolean shownOnce;

    @Override
    public void onVisibilityChanged(boolean visible) {
        // shownOnce limits the load to the first visible transition; later visibility changes
        // leave the pages as they are.
        if (visible && !shownOnce) {
            shownOnce = true;
            displayError(null);
        }
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        eventImage = rootView.findViewById(R.id.event);

        indicator = rootView.findViewById(R.id.indicator);
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), new ArrayList<>());
        pager = rootView.findViewById(R.id.vp);
        // Keeps two pages on each side of the current one alive, so neighbouring cards are not
        // recreated while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(indicator);

        Bundle args = getArguments();
        // Arguments are applied only on a fresh start; after recreation, onViewStateRestored
        // reloads the image from the saved keys instead.
        if (savedInstanceState == null && args != null) {
            this.imageUrl = args.getString(IMAGE_URL_KEY);
            this.url = args.getString(URL_KEY);
            loadImage(this.imageUrl, this.url);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The link pair is saved only when both parts are set, matching the check in
        // onViewStateRestored; the pager position is always saved, so the view must exist when
        // this runs.
        if (imageUrl != null && url != null) {
            outState.putString(IMAGE_URL_KEY, imageUrl);
            outState.putString(URL_KEY, url);
        }
        outState.putInt(CARD_POSITION_KEY, pager.getCurrentItem());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IMAGE_URL_KEY) &&
                savedInstanceState.containsKey(URL_KEY)) {
                loadImage(savedInstanceState.getString(IMAGE_URL_KEY),
                    savedInstanceState.getString(URL_KEY));
            }
            if (savedInstanceState.containsKey(CARD_POSITION_KEY)) {
                // Held until showBooks, because the adapter has no pages to move to yet.
                pendingPosition = savedInstanceState.getInt(CARD_POSITION_KEY);
            }
        }
    }

    @Override
    protected String getTitle() {
        return "书架卡片";
    }

    @Override
    public void displayError(String error) {
        // Forwards its argument to the presenter's loadBook; onVisibilityChanged passes null here
        // to start the first load.
        presenter.loadBook(error);
    }

    @Override
    public BookDetailContract.BookDetailPresenter initPresenter() {
        return new BookCardPresenter();
    }

    @Override
    public void showBook(BookCardVo book) {
        for (BaseBannerFragment fragment : adapter.getItems()) {
            if (fragment instanceof BookCardFragment) {
                BookCardFragment bookCardFragment = (BookCardFragment) fragment;
                // Relies on BookCardVo.equals to find pages showing the same book; every matching
                // page is refreshed.
                if (book.equals(bookCardFragment.getBookCard())) {
                    bookCardFragment.showBookCard(book);
                }
            }
        }
    }

    @Override
    public void showBooks(List<BookCardVo> books, String error) {
        // On error only the snackbar is shown, and the existing pages stay as they were.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
            return;
        }
        // One extra slot for the create page, which always comes last: three books give four pages
        // with the create page at index 3, and the indicator counts it too.
        List<BaseBannerFragment> items = new ArrayList<>(books.size() + 1);
        for (BookCardVo book : books) {
            items.add(BookCardFragment.newInstance(book));
        }
        items.add(BookCardCreateFragment.newInstance());

        indicator.setCount(items.size());
        adapter.setItems(items);
        // Applied without animation, then cleared so it is used only once.
        if (pendingPosition != -1) {
            pager.setCurrentItem(pendingPosition, false);
            pendingPosition = -1;
        }
    }
}
