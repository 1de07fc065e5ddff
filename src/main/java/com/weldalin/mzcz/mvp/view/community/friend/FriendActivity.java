/*
 * Shows the friend and group list with collapsible friend groups, a sticky group header, and a tab
 * view that moves between two parents while scrolling. The presenter supplies diffs through
 * showList, which are applied to a multi-type adapter; getOldList hands the adapter's current
 * items back to it as the diff baseline. The header binder calls back through the list-listener
 * methods to switch tabs, open notices, add friends, manage groups and search. isFriendTab decides
 * whether refreshList asks the presenter for refreshData or loadMore. StickyHeaderScrollListener
 * tracks scroll distance and rebinds and repositions a detached group holder, and toggles groups
 * by inserting or removing their friend rows.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.binder.FriendCardBinder;
import com.weldalin.mzcz.data.binder.FriendGroupCardBinder;
import com.weldalin.mzcz.data.binder.FriendListHeaderBinder;
import com.weldalin.mzcz.data.binder.GroupCardBinder2;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.contact.friend.FriendListContract;
import com.weldalin.mzcz.contact.friend.FriendListPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.mvp.view.community.friend.add.AddFriendOrGroupActivity;
import com.weldalin.mzcz.mvp.view.community.friend.group.FriendGroupManageActivity;
import com.weldalin.mzcz.mvp.view.community.friend.search.LocalFriendSearchFragment;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.guide.FriendGuide;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.ScrollRecyclerView;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;

import me.drakeet.multitype.Items;

public class FriendActivity extends BaseActivity<FriendListContract.FriendListView, FriendListContract.FriendListPresenter, Object>
        implements FriendListContract.FriendListView, FriendListListener, LocalFriendSearchFragment.Callback,
        View.OnClickListener, GroupCardBinder2.GroupClickListener {
    private static final int REQUEST_CODE_ADD = 10;
    private static final int REQUEST_CODE_GROUP_MANAGE = 20;

    private ScrollRecyclerView recyclerView;
    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * Chooses between refreshData (true) and loadMore (false) in refreshList; only tabFriend and
     * tabGroup change it.
     */
    private boolean isFriendTab = true;
    private ViewGroup container;
    private ViewGroup tabBar;
    /**
     * The single tab view, found in bindTab and moved between tabBar and container by the scroll
     * listener.
     */
    private View tabView;
    /**
     * A group card kept outside the list inside container and rebound to whichever group is at the
     * top, so it acts as the sticky header.
     */
    private FriendGroupCardBinder.FriendGroupCardHolder groupHolder;

    /**
     * 显示标题上的操作新手指导
     */
    private void showTitleGuide() {
        // A guide is shown only when a non-null instance comes back. Posting to the list defers
        // the lookup of the title bar's right button until the view hierarchy has been processed.
        FriendGuide friendGuide = FriendGuide.createIfNotShown();
        if (friendGuide != null) {
            recyclerView.post(() -> friendGuide.show(this, ((TitleBar) findViewById(R.id.titleBar)).getRightButton()));
        }
    }

    /**
     * 将 TAB 移到 tabBar 中
     */
    private void attachTabToBar() {
        // The early return makes this cheap to call on every scroll event. The view must be
        // removed from its old parent first, because addView rejects a child that still has a
        // parent.
        ViewParent oldParent = tabView.getParent();
        if (oldParent.equals(tabBar)) {
            return;
        }

        ((ViewGroup) oldParent).removeView(tabView);
        tabBar.addView(tabView);
    }

    /**
     * 将 TAB 移到 container 中
     */
    private void attachTabToContainer() {
        // Mirror of attachTabToBar with container as the target.
        ViewParent oldParent = tabView.getParent();
        if (oldParent.equals(container)) {
            return;
        }

        ((ViewGroup) oldParent).removeView(tabView);
        container.addView(tabView);
    }

    private void openGroupDetail(String groupId) {
        GroupDetailActivity.start(this, groupId, 0);
    }

    public static void start(FDActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FriendActivity.class), requestCode);
    }

    public static void start(BaseBannerFragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), FriendActivity.class), requestCode);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendActivity.class));
    }

    @Override
    protected void initViews() {
        ImageView titleRight = (ImageView) ((TitleBar) findViewById(R.id.titleBar)).setRightIcon(R.drawable.selector_more);
        titleRight.setOnClickListener(this);

        // One instance is shared: the group binder receives it and the RecyclerView reports
        // scrolls to it, so toggling and header tracking work on the same adapter.
        StickyHeaderScrollListener headerScrollListener = new StickyHeaderScrollListener();

        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.register(FriendListHeaderBinder.FriendListHeader.class, new FriendListHeaderBinder(this));
        adapter.register(FriendGroupCardVo.class, new FriendGroupCardBinder(headerScrollListener));
        adapter.register(FriendCardVo.class, new FriendCardBinder());
        adapter.register(GroupCardVo.class, new GroupCardBinder2(this));
        recyclerView = findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 黏性的 Header
        container = findViewById(R.id.container);
        // The cast relies on view type 1 producing a group-card holder; it is created against
        // container, not the RecyclerView, and added to container.
        groupHolder = (FriendGroupCardBinder.FriendGroupCardHolder) adapter.createViewHolder(container, 1);
        groupHolder.attachTo(container);

        // 监听 RecyclerView 滚动，显示黏性 Header
        recyclerView.post(() -> headerScrollListener.attach(recyclerView));

        showTitleGuide();
    }

    @Override
    protected FriendListContract.FriendListPresenter initPresenter() {
        return new FriendListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        // refreshList does nothing while adapter is still null, so this load happens only if the
        // adapter already exists at this point.
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results matter. A group-management result reloads the list, and an add
        // result is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ADD:
                break;
            case REQUEST_CODE_GROUP_MANAGE:
                // 本地刷新列表数据
                refreshList();
            // The group-manage case falls through to here, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.titleRight:
                FriendMoreDialog.newInstance().show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void onClickGroup(GroupCardVo groupVo) {
        openGroupDetail(groupVo.groupCode);
    }

    @Override
    public void refreshFriendNotice() {
        // Payload (short) 10 asks for a partial rebind of the header row. Nothing happens when the
        // list is empty or the first row is not the header.
        List<BizMarker> list = adapter.getItems();
        if (list.size() > 0) {
            BizMarker itemData = list.get(0);
            if (itemData instanceof FriendListHeaderBinder.FriendListHeader) {
                adapter.notifyItemChanged(0, (short) 10);
            }
        }
    }

    @Override
    public void startFriendNotice() {
        NoticeFriendActivity.startActivity(mActivity);
    }

    @Override
    public void addFriend() {
        AddFriendOrGroupActivity.start(this, 0);
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            if (isFriendTab) {
                presenter.refreshData();
            } else {
                presenter.loadMore();
            }
        }
    }

    @Override
    public void groupManage() {
        FriendGroupManageActivity.start(this, REQUEST_CODE_GROUP_MANAGE);
    }

    @Override
    public void tabFriend() {
        isFriendTab = true;
        refreshList();
    }

    @Override
    public void tabGroup() {
        isFriendTab = false;
        refreshList();
    }

    @Override
    public void bindTab(ViewGroup tabView) {
        // When the bar is empty, the tab has already been moved into container by
        // attachTabToContainer, where it is the last child.
        tabBar = tabView;
        this.tabView = tabBar.getChildAt(0);
        if (this.tabView == null) {
            this.tabView = container.getChildAt(container.getChildCount() - 1);
        }
    }

    @Override
    public void selectFriend(SearchFriendVo friend) {
        SingleChatActivity.start(this, friend.uid);
    }

    @Override
    public void selectGroup(SearchGroupVo group) {
        openGroupDetail(group.groupCode);
    }

    @Override
    public void showList(Diffs<BizMarker> datas, String msg) {
        // When showError reports msg as an error, the current list is left unchanged.
        if (showError(msg)) return;
        datas.submitList(adapter);
    }

    @Override
    public List<BizMarker> getOldList() {
        // Returns the adapter's live list, against which the presenter diffs new data.
        return adapter.getItems();
    }

    @Override
    public void startSearch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, LocalFriendSearchFragment.newInstance(true));
        // commitAllowingStateLoss lets the search fragment be added even after state has been
        // saved, at the cost of not restoring it.
        transaction.commitAllowingStateLoss();
    }

    public class StickyHeaderScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Running vertical scroll distance in pixels, clamped to 0 or more.
         */
        int scrollOffset; // 滚动距离
        /**
         * Once scrollOffset passes this, the tab moves into container and the sticky header is
         * placed tabTopMargin below the top.
         */
        int expandThreshold = DisplayUtils.dpToPx(50.0F);
        int tabTopMargin = DisplayUtils.dpToPx(50.0F);
        int groupHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.friendGroupHeight);

        StickyHeaderScrollListener() {
        }

        public void attach(ScrollRecyclerView rv) {
            rv.addOnScrollListener(this);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // A (-1, -1) pair is taken as a request to resync from computeVerticalScrollOffset
            // instead of adding dy, which clears accumulated drift.
            if (dx == -1 && dy == -1) {
                // 重新计算滚动距离
                scrollOffset = FriendActivity.this.recyclerView.computeVerticalScrollOffset();
            } else {
                scrollOffset += dy;
                // 不小于 0
                if (scrollOffset < 0) scrollOffset = 0;
            }
            updateStickyTab(recyclerView);
        }

        /**
         * 折叠/展开分组
         */
        public void toggleGroup(FriendGroupCardVo group) {
            try {
                List<BizMarker> items = adapter.getItems();
                // indexOf matches by equals. The adapter's own instance at that position is then
                // used, so isExpand flips on the object actually displayed. Example: a group at
                // position 3 with 4 friends inserts rows 4 to 7 on expand, and collapsing removes
                // that same range.
                int groupPosition = items.indexOf(group);
                if (groupPosition == -1) return;
                group = (FriendGroupCardVo) adapter.getItemAt(groupPosition);
                if (group.isExpand) {
                    group.isExpand = false;
                    if (group.friends != null) {
                        // removeAll matches by equality across the whole list, while the range
                        // notification assumes the friends sit directly after the group row.
                        adapter.getItems().removeAll(group.friends);
                        adapter.notifyItemRangeRemoved(groupPosition + 1, group.friends.size());
                    }
                } else {
                    group.isExpand = true;
                    if (group.friends != null) {
                        items = adapter.getItems();
                        items.addAll(groupPosition + 1, group.friends);
                        adapter.notifyItemRangeInserted(groupPosition + 1, group.friends.size());
                    }
                }
                // PAYLOAD_COLLAPSE lets the binder refresh only the group row's expand state
                // rather than rebinding it fully.
                adapter.notifyItemChanged(groupPosition, FriendGroupCardBinder.PAYLOAD_COLLAPSE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 更新分组 Header 的显示内容、位置。
         */
        private void updateStickyTab(RecyclerView recyclerView) {
            // Example: with expandThreshold at 150px (50dp at density 3), an offset of 100 keeps
            // the tab in the bar and probes at y 0.1. An offset of 200 moves the tab into
            // container and probes at y 150.1.
            int topMargin = 0;
            if (scrollOffset > expandThreshold) {
                topMargin = tabTopMargin;
                attachTabToContainer();
            } else {
                attachTabToBar();
            }

            float currentPointY = topMargin + 0.1f;
            // Probes at x 0, just below topMargin. Rows carry their item in the view tag, which
            // decides the group to show.
            View currentView = recyclerView.findChildViewUnder(0, currentPointY);
            if (currentView != null) {
                Object currentData = currentView.getTag();
                if (currentData instanceof FriendGroupCardVo) {
                    groupHolder.bind((FriendGroupCardVo) currentData);
                } else if (currentData instanceof FriendCardVo) {
                    groupHolder.bind(((FriendCardVo) currentData).group);
                } else {
                    // Rows that belong to no group, such as the list header, hide the sticky
                    // header.
                    ViewUtils.hide(groupHolder.itemView);
                    return;
                }
                ViewUtils.show(groupHolder.itemView);

                // Header 下方的 View 决定 Header 的位置
                float nextPointY = topMargin + groupHeaderHeight + 0.1f;
                View nextView = recyclerView.findChildViewUnder(0, nextPointY);
                if (nextView != null) {
                    // 1. 内容(属于当前分组); 2. Header(属于下一个分组)
                    if (nextView.getTag() instanceof FriendCardVo) {
                        // 保持置顶
                        groupHolder.itemView.setTranslationY(topMargin);
                    } else {
                        // 下一个分组将置顶的 Header 推出
                        groupHolder.itemView.setTranslationY(nextView.getTop() - groupHeaderHeight);
                    }
                }
            } else {
                ViewUtils.hide(groupHolder.itemView);
            }
        }
    }
}
