/*
 * Applies one page of loaded data to a MultiTypeListAdapter and updates the refresh and state
 * views around it. refreshList chooses an adapter change from the page index and whether the list
 * is empty, wraps that change in a Runnable posted to the RecyclerView, and returns the page index
 * the caller should request next. The shorter overloads fill in keep = 0 and null helpers.
 * finishPageLoad does a similar job for PageList results, counts pages from 1, and takes its
 * no-more-data signal from hasNextPage.
 */
package com.weldalin.mzcz.utils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class RecyclerViewUtils {
    public static <M> int refreshList(
            RecyclerView mRecyclerView, MultiTypeListAdapter<M> mAdapter,
            @IntRange(from = 0) int cpage,
            List<M> list) {
        return refreshList(mRecyclerView, mAdapter, cpage, list, 0, null, null, null);
    }

    public static <M> int refreshList(
            RecyclerView mRecyclerView, MultiTypeListAdapter<M> mAdapter,
            @IntRange(from = 0) int cpage,
            List<M> list,
            @IntRange(from = 0) int keep,
            @Nullable SmartRefreshLayout mRefresh,
            @Nullable Gloading.Holder mStateLayoutHelper,
            @Nullable StatusViewHelper mStatusViewHelper) {
        return refreshList(mRecyclerView, mAdapter, cpage, list, keep, mRefresh, mStateLayoutHelper, mStatusViewHelper, null);
    }

    /**
     * 依赖RecyclerView刷新List。
     *
     * @param cpage 当前页码, 从 0 开始
     * @param list  加载完成后的List
     * @param keep  0 时不保留原数据，其它大于0时则保留指定条数数据
     * @param item  第一页无数据时追加的条目
     * @return 下一页页码；无新数据或未能刷新时为 cpage
     */
    public static <M> int refreshList(
            RecyclerView mRecyclerView, MultiTypeListAdapter<M> mAdapter,
            @IntRange(from = 0) int cpage,
            List<M> list,
            @IntRange(from = 0) int keep,
            @Nullable SmartRefreshLayout mRefresh,
            @Nullable Gloading.Holder mStateLayoutHelper,
            @Nullable StatusViewHelper mStatusViewHelper,
            @Nullable M item
    ) {
        // Left null when a later page comes back empty, so nothing is posted and only the
        // no-more-data flag changes.
        Runnable run = null;
        int nextPage = cpage;
        if (list.isEmpty()) {
            if (cpage == 0) { // 第一页为空
                if (mStateLayoutHelper != null) {
                    mStateLayoutHelper.showEmpty();
                }
                if (mStatusViewHelper != null) {
                    mStatusViewHelper.showDefault();
                }
                // If the adapter holds more items than keep, it is cut down to keep items; with
                // keep 0 it is cleared and fully refreshed. For example, with 5 items and keep 2,
                // the first 2 remain, 3 are reported removed starting at index 2, and any item is
                // added at index 2. If it already holds keep items or fewer, only item is added.
                run = () -> {
                    int oldLength = mAdapter.getItems().size();
                    if (oldLength > keep) {
                        if (keep == 0) { // 不保留原数据
                            mAdapter.clearItems();
                            if (item != null) {
                                mAdapter.addItem(item);
                            }
                            mAdapter.notifyDataSetChangedSafely();
                        } else { // 保留指定条数数据
                            mAdapter.replaceItems(mAdapter.getItems().subList(0, keep));
                            mAdapter.notifyRangeRemovedSafely(keep, oldLength - keep);
                            if (item != null) {
                                mAdapter.addItem(item);
                                mAdapter.notifyChangedSafely(keep);
                            }
                        }
                    } else { // (oldLength <= keep)
                        if (item != null) {
                            mAdapter.addItem(item);
                            mAdapter.notifyChangedSafely(oldLength);
                        }
                    }
                };
            }
            // Any empty page, the first included, tells the refresh layout there is nothing more
            // to load.
            if (mRefresh != null) {
                mRefresh.setNoMoreData(true);
            }
        } else {
            if (cpage == 0) {
                run = () -> {
                    if (keep == 0) { // 不保留原数据
                        mAdapter.replaceItems(list);
                        mAdapter.notifyDataSetChangedSafely();
                    } else { // 保留指定条数数据
                        // With keep 2, 5 old items and 10 new ones: the list is trimmed to 2, 3
                        // removals are reported at position 2, and then 10 items are appended
                        // starting at position 2.
                        int oldLength = mAdapter.getItems().size();
                        if (oldLength > keep) {
                            mAdapter.replaceItems(mAdapter.getItems().subList(0, keep));
                            mAdapter.notifyRangeRemovedSafely(keep, oldLength - keep);
                        }
                        int oldLengthAfterKeep = mAdapter.getItems().size(); // 保留数据后的长度
                        mAdapter.addAllItems(list);
                        mAdapter.notifyAppendedSafely(oldLengthAfterKeep, list.size());
                    }

                    // The success views are switched inside the Runnable, so they change together
                    // with the adapter rather than before it.
                    if (mStateLayoutHelper != null) {
                        mStateLayoutHelper.showLoadSuccess();
                    }
                    if (mStatusViewHelper != null) {
                        mStatusViewHelper.showContent();
                    }
                };
            } else { // (cpage > 0)
                run = () -> {
                    // The count before appending is the position of the first new item.
                    int oldLength = mAdapter.getDataCount();
                    mAdapter.addAllItems(list);
                    mAdapter.notifyAppendedSafely(oldLength, list.size()); // 原长度即新增数据的起始位置
                };
            }
            // The page advances only when data arrived, so a first page with items returns 1.
            nextPage = cpage + 1;
        }

        if (run != null) {
            // 列表正在滚动并计算布局时不刷新，页码保持不变
            if (mRecyclerView.getScrollState() != 0 && mRecyclerView.isComputingLayout()) {
                nextPage = cpage;
            } else {
                // post queues the change on the view's message queue, so the adapter is modified
                // outside the current call.
                mRecyclerView.post(run);
            }
        }

        return nextPage;
    }

    /**
     * cursor 1 is the first page, and only then is the adapter cleared and the empty or success
     * state shown. Later pages only append, through addAllRaw, starting at the old data count. The
     * refresh layout is told there is no more data whenever hasNextPage is false, even for an
     * empty first page.
     */
    public static <T> void finishPageLoad(PageList<CircleHomeItemVo> carousel, int cursor, MZRefresh refresh, MultiTypeListAdapter<T> adapter, Gloading.Holder mStateLayoutHelper) {
        if (cursor == 1) {
            adapter.clearItems();
            adapter.notifyDataSetChangedSafely();
        }

        if (CollectionUtils.isCollectionEmpty(carousel.list)) {
            if (cursor == 1 && mStateLayoutHelper != null) mStateLayoutHelper.showEmpty();
        } else {
            if (cursor == 1 && mStateLayoutHelper != null) mStateLayoutHelper.showLoadSuccess();
            int oldLength = adapter.getDataCount();
            adapter.addAllRaw(carousel.list);
            adapter.notifyAppendedSafely(oldLength, carousel.list.size()); // 原长度即新增数据的起始位置
        }

        if (!carousel.hasNextPage && refresh != null) refresh.setNoMoreData(true);
    }
}
