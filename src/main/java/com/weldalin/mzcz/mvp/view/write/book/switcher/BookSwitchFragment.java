/*
 * Shows one book's chapter list and outline list as two swipeable pages under a tab strip, and
 * passes a pick from either page to a SwitchListener. newInstance stores the book id and starting
 * page in arguments, and onCreate reads them back. initView then builds one tab list that feeds
 * both the pager adapter and the navigator, and forwards every ViewPager2 event to the
 * MagicIndicator so the two stay in step. Each child page gets this fragment as its select
 * listener, so its picks come back through onChapterSelected or onOutlineSelected. The host's
 * listener is dropped on detach.
 */
package com.weldalin.mzcz.mvp.view.write.book.switcher;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.core.presenter.write.book.switcher.BookSwitchContract;
import com.weldalin.mzcz.core.presenter.write.book.switcher.BookSwitchPresenter;
import com.weldalin.mzcz.mvp.model.biz.BaseFragmentStateAdapter;
import com.weldalin.mzcz.mvp.model.biz.FragmentItem;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.write.book.chapter.ChapterTrashFragment;
import com.weldalin.mzcz.mvp.view.write.book.outline.BookOutlineListFragment;
import com.weldalin.mzcz.utils.FragmentUtils;
import com.weldalin.mzcz.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import skin.support.content.res.SkinCompatResources;

/**
 * 作品目录切换器.
 */
public class BookSwitchFragment extends BaseBannerFragment<BookSwitchContract.View2, BookSwitchContract.Presenter
        , Object> implements BookSwitchContract.View2, ChapterTrashFragment.ChapterSelectListener, BookOutlineListFragment.OutlineSelectListener {

    /**
     * Bundle keys written by newInstance and read by onCreate; both sides must use the same
     * constant or the argument is lost.
     */
    private static final String BOOK_ID_KEY = "book_id";
    private static final String TARGET_ID_KEY = "target_id";
    private static final String TARGET_OUTLINE_KEY = "target_outline";
    
    /** 作品Id */
    private String bookId;
    /** 默认当前Id */
    private String targetId;
    /** 默认当前Id是否为大纲 */
    private Boolean targetOutline;

    /**
     * Tab descriptors in page order: index 0 holds type 1 (chapters), index 1 holds type 2
     * (outlines). The pager adapter and the navigator adapter both read this list, so reordering
     * it changes both together.
     */
    private List<FragmentItem<Integer>> tabs;

    private BaseFragmentStateAdapter<Integer> tabAdapter;
    private ViewPager2 pager;
    private MagicIndicator indicator;
    
    /**
     * Receives chapter and outline picks; set through setListener and cleared in onDetach.
     */
    private SwitchListener listener;

    public interface SwitchListener {
        void switchChapter(String id);

        void switchOutline(String id);
    }
    
    public static BookSwitchFragment newInstance(String bookId, String targetId, boolean targetOutline) {
        Bundle args = new Bundle();
        args.putString(BOOK_ID_KEY, bookId);
        args.putString(TARGET_ID_KEY, targetId);
        args.putBoolean(TARGET_OUTLINE_KEY, targetOutline);
        BookSwitchFragment fragment = new BookSwitchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance; the assert only runs when assertions
        // are enabled, so otherwise a missing bundle fails with a NullPointerException on the next
        // line.
        Bundle args = getArguments(); assert args != null;
        bookId = args.getString(BOOK_ID_KEY);
        targetId = args.getString(TARGET_ID_KEY);
        // getBoolean returns false when the key is absent, so the chapter page is the default.
        targetOutline = args.getBoolean(TARGET_OUTLINE_KEY);
    }

    @Override
    public BookSwitchContract.Presenter initPresenter() {
        return new BookSwitchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_book_switch;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();

        tabs = new ArrayList<>();
        tabs.add(new FragmentItem<>(1, "章节列表"));
        tabs.add(new FragmentItem<>(2, "大纲列表"));
        // Child pages are created on demand from each tab's type. Any type other than 2 gives the
        // chapter list, so type 1 maps to chapters and type 2 to outlines.
        tabAdapter = new BaseFragmentStateAdapter<Integer>(this, tabs) {
            @Override
            public @NonNull Fragment newFragment(Integer type) {
                if (type != 2) {// Type 1 - index 0
                    return ChapterTrashFragment.newInstance(bookId).setSelectListener(BookSwitchFragment.this);
                } else {
                    return BookOutlineListFragment.newInstance(bookId).setSelectListener(BookSwitchFragment.this);
                }
            }
        };

        pager = rootView.findViewById(R.id.vp);
        indicator = rootView.findViewById(R.id.indicator);

        // The navigator draws one title per entry in tabs, at the same index as its pager page.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override  public int getCount() { return tabs.size(); }
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                FragmentItem<Integer> item = tabs.get(index);
                ColorTransitionPagerTitleView titleView =
                        new ColorTransitionPagerTitleView(context);
                titleView.setText(item.title);
                titleView.setNormalColor(SkinCompatResources.getColor(context, R.color.hint));
                titleView.setSelectedColor(SkinCompatResources.getColor(context, R.color.title));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // A title click only moves the pager; the page-change callback below then moves
                // the indicator.
                titleView.setOnClickListener(v -> pager.setCurrentItem(index));
                titleView.setTextSize(15f);
                return titleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator =
                        new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 16dp line under the selected title, whatever the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(16f));
                indicator.setColors(SkinCompatResources.getColor(context, R.color.blue));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        // 指示器两边tab增加分割线
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(DisplayUtils.dpToPx(30f));

        // ViewPager2 is not linked to MagicIndicator directly, so every scroll, selection and
        // state event is passed on by hand. Without this, the indicator would stay still while
        // swiping.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                indicator.onPageScrollStateChanged(position);
            }
        });
        pager.setAdapter(tabAdapter);
        // The jump to index 1 (outlines) is posted to run later on the UI thread, after the
        // adapter has been set; false skips the slide animation.
        if (targetOutline) {
            pager.post(()-> pager.setCurrentItem(1, false));
        }
    }

    public BookSwitchFragment setListener(SwitchListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Refreshes only the first tab whose fragment FragmentUtils reports alive, then stops, so with
     * both pages alive only the chapter page reloads. tabs is created in initView, so calling this
     * before the view exists throws a NullPointerException, and the cast requires the child page
     * to implement Refreshable.
     */
    public void refresh() {
        for (FragmentItem<Integer> tab : tabs) {
            if (FragmentUtils.isAlive(tab.fragment)) {
                ((Refreshable) tab.fragment).refresh();
                break;
            }
        }
    }

    // --------------------------- 以下为分页对 Fragment 行为的回调 ChapterSelectListener, OutlineSelectListener ---------------------------

    @Override
    public void onChapterSelected(String chapterId) {
        // With no listener set, or after onDetach, the pick is dropped.
        if (listener != null) {
            listener.switchChapter(chapterId);
        }
    }

    @Override
    public void onOutlineSelected(String id) {
        if (listener != null) {
            listener.switchOutline(id);
        }
    }


    /**
     * Clearing the listener stops the host being called or held after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
