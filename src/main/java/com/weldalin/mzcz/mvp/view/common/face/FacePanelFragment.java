/*
 * Hosts the face panel: a pager of face pages, a row of page indicator dots and a row of board
 * tabs. Chosen faces are inserted into an EditText. Board and page lists arrive through showBoards
 * and showPages. Each selected page updates the dots, the highlighted tab and a level overlay
 * through showPage. Child pages report picks through FaceListener, which this fragment turns
 * either into a delete key press or into a saved, inserted face followed by a refresh of the
 * recent page. The input comes from a FaceInputHost parent fragment, the activity, or
 * setInputHost.
 */
package com.weldalin.mzcz.mvp.view.common.face;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.presenter.face.FaceContract;
import com.weldalin.mzcz.presenter.face.FacePresenterImpl;
import com.weldalin.mzcz.data.bean.doo.FaceBoard;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.FacePage;
import com.weldalin.mzcz.data.binder.FaceIndicatorBinder;
import com.weldalin.mzcz.data.binder.FacePackageBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.face.FaceInserter;
import com.weldalin.mzcz.lib.face.FaceItem2;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包面板
 */
public class FacePanelFragment extends BasePermissionFragment<FaceContract.FaceView, FaceContract.FacePresenter, Object> implements
        FaceContract.FaceView, FaceListener, OnItemClickListener<FacePackageBinder.FaceItem2> {

    public static FacePanelFragment newInstance() {
        return new FacePanelFragment();
    }

    private ViewPager pager;
    private FacePagerAdapter pagerAdapter;
    private MultiTypeListAdapter<FaceIndicatorBinder.FaceIndicatorItem> pageIndicatorAdapter;
    private MultiTypeListAdapter<FacePackageBinder.FaceItem2> packageAdapter;
    private RecyclerView.RecycledViewPool sharedPool;

    /**
     * Page count of the board whose dots are shown; showPage rebuilds the dots only when this
     * changes.
     */
    private int lastPageCount;
    /**
     * Set by the RECENT page while its view exists, and null otherwise.
     */
    private FacePageFragment recentPageFragment;
    /** 表情插入辅助 */
    private FaceInputHost inputHost;

    @Override
    public void showBoards(List<FacePackageBinder.FaceItem2> boards, String err) {
        // When showError returns true, the tab list is left unchanged.
        if (showError(err)) return;

        packageAdapter.replaceItems(boards);
        packageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPages(List<FacePage> pages, String err) {
        if (showError(err)) return;
        pagerAdapter.setPages(pages);
        // The pager starts at index 0, so moving to index 1 is a change; that fires
        // onPageSelected, which runs showPage for the second page.
        pager.setCurrentItem(1, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Boards are requested once the activity exists; the result comes back through showBoards.
        presenter.loadBoards();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 优先 Fragment
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FaceInputHost) {
            inputHost = (FaceInputHost) parentFragment;
        } else if (context instanceof FaceInputHost) {
            inputHost = (FaceInputHost) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // currentBoard is null until pages have been delivered; checking again on each resume lets
        // the overlay follow any change in access level while paused, such as after visiting the
        // VIP screen.
        if (pagerAdapter.currentBoard() != null) {
            updateLimitOverlay(pagerAdapter.currentBoard());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public RecyclerView.RecycledViewPool getSharedPool() {
        // Created on first request and kept, so every page fragment gets the same pool.
        if (sharedPool == null) {
            sharedPool = new RecyclerView.RecycledViewPool();
        }
        return sharedPool;
    }

    @Override
    public FaceContract.FacePresenter initPresenter() {
        return new FacePresenterImpl();
    }

    protected void initViews(View view) {
        pager = view.findViewById(R.id.vp);
        pagerAdapter = new FacePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The adapter also listens for page changes, so each selected page is passed to showPage.
        pager.addOnPageChangeListener(pagerAdapter);

        // Starts empty; showPage fills it with one dot per page of the current board.
        pageIndicatorAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        pageIndicatorAdapter.register(FaceIndicatorBinder.FaceIndicatorItem.class, new FaceIndicatorBinder());
        RecyclerView indicator = view.findViewById(R.id.rv);
        indicator.setHasFixedSize(true);
        indicator.setItemAnimator(null);
        indicator.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        indicator.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp5));
        indicator.setAdapter(pageIndicatorAdapter);

        packageAdapter = new MultiTypeListAdapter<>();
        packageAdapter.register(FacePackageBinder.FaceItem2.class, new FacePackageBinder(this));
        RecyclerView facePackage = view.findViewById(R.id.facePackage);
        facePackage.setHasFixedSize(true);
        facePackage.setItemAnimator(null);
        facePackage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        facePackage.setAdapter(packageAdapter);
    }

    private void showPage(FacePage page) {
        // 指示
        int pageCount = page.faceBoard.pageCount;
        List<FaceIndicatorBinder.FaceIndicatorItem> indicators = pageIndicatorAdapter.getItems();
        // Dots are rebuilt only when the count differs from the last board. For example, moving
        // from a 3-page board to a 5-page one clears the list and adds 5 dots. Moving between
        // pages of one board, or to another board with the same count, only clears the selected
        // flags.
        if (lastPageCount != pageCount) {
            lastPageCount = pageCount;
            indicators.clear();
            for (int i = 0; i < pageCount; i++) {
                indicators.add(new FaceIndicatorBinder.FaceIndicatorItem());
            }
        } else {
            for (FaceIndicatorBinder.FaceIndicatorItem item : indicators) {
                item.selected = false;
            }
        }
        // page.page counts from 1, so page 2 marks the dot at index 1.
        indicators.get(page.page - 1).selected = true;
        pageIndicatorAdapter.notifyDataSetChanged();
        // 表情包
        List<FacePackageBinder.FaceItem2> boards = packageAdapter.getItems();
        // Highlights each tab whose board equals the page's board and clears the rest.
        for (FacePackageBinder.FaceItem2 item : boards) {
            item.selected = item.board.equals(page.faceBoard);
        }
        packageAdapter.notifyDataSetChanged();

        updateLimitOverlay(page.faceBoard);
    }

    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder adapter, FacePackageBinder.FaceItem2 item) {
        // indexOfBoard finds the first page of the board, so a tab tap opens that board at its
        // first page; -1 means no page belongs to it and the tap is ignored.
        int index = pagerAdapter.indexOfBoard(item.board);
        if (index == -1) return;
        pager.setCurrentItem(index, false);
    }

    /// 以下是{@link FacePageFragment}回调

    @Override
    public void setRecentPage(FacePageFragment page) {
        // Receives null from the recent page's onDestroy.
        recentPageFragment = page;
    }

    @Override
    public void onFaceSelected(FaceItem item) {
        // Without a host or an input, nothing happens, and nothing is saved as recent.
        if (inputHost == null) return;
        EditText input = inputHost.getFaceInput(item);
        if (input == null) return;

        // A null item comes from the delete cell; only a key-down event is sent to the input.
        if (item == null) {
            // 删除键
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // The face is saved as recent before it is inserted, and a showing recent page then
            // reloads its items.
            presenter.saveRecentFace(item);
            FaceInserter.insertFace(input, new FaceItem2(item.name, item.assetsPath));
            if (recentPageFragment != null) {
                recentPageFragment.refresh();
            }
        }
    }

    /**
     * 设置表情插入对象（EditText）
     */
    public void setInputHost(FaceInputHost inputHost) {
        // Replaces any host found in onAttach.
        this.inputHost = inputHost;
    }

    private void updateLimitOverlay(FaceBoard board) {
        // The overlay is added to the pager's parent, which the cast requires to be a
        // ConstraintLayout.
        ConstraintLayout parentView = (ConstraintLayout) pager.getParent();
        View overlay = parentView.findViewById(R.id.limit);
        // The overlay applies to a board for which isFace("mz") holds while level 3 cannot be
        // accessed; on any other board, an existing overlay is removed.
        if (board.isFace("mz") && !VipLevelChecker.canAccessLevel(3)) {
            // Inflation happens only when no view with id limit is found, so repeated calls from
            // showPage and onResume reuse what is there.
            if (overlay == null) {
                // Full width and zero height, stretched by its constraints from the top of the
                // pager to the top of the tab row, so it covers the face grid.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-1, 0);
                layoutParams.topToTop = R.id.vp;
                layoutParams.bottomToTop = R.id.facePackage;
                overlay = getLayoutInflater().inflate(R.layout.fragment_face_page_level, parentView, false);
                parentView.addView(overlay, layoutParams);

                // One button opens the level route in the web router; the other starts
                // VipActivity.
                overlay.findViewById(R.id.job).setOnClickListener(v -> {
                    WebRouter.openRoute(getContext(), "/personal/level");
                });
                overlay.findViewById(R.id.vip).setOnClickListener(v -> {
                    VipActivity.start(getContext());
                });
            }
        } else if (overlay != null) {
            parentView.removeView(overlay);
        }
    }

    /**
     * One pager position per FacePage, with the pages of all boards in a single list; it also
     * listens for selection to drive showPage.
     */
    class FacePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Null until setPages, and getCount reports zero positions meanwhile.
         */
        private List<FacePage> pages;

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps created fragments by position, so this runs only when a
            // position has no fragment yet.
            return FacePageFragment.newInstance(pages.get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only selection matters here; the scroll callbacks are left empty.
            showPage(pages.get(position));
        }

        private FacePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void setPages(List<FacePage> pages) {
            this.pages = pages;
            // Makes the pager rebuild its positions from the new list.
            notifyDataSetChanged();
        }

        private int indexOfBoard(FaceBoard board) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).faceBoard.equals(board)) {
                    return i;
                }
            }
            return -1;
        }

        FaceBoard currentBoard() {
            if (pages == null) return null;
            // Board of the page at the pager's current position.
            return pages.get(pager.getCurrentItem()).faceBoard;
        }
    }
}
