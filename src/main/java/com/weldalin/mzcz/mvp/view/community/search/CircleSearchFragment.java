/*
 * Shows circle search results as a paged list. registerBinders adds a circle row binder to the
 * base adapter and replaces the base status view with one that builds a custom layout for each
 * loading status. loadPage asks the presenter for 20 circles per page for the current keyword.
 * showSearchResult parses the JSON reply into circle items and appends them, with a divider row
 * placed first on page 1. Tapping a row opens the circle details page with a transition from the
 * row's cover image.
 */
package com.weldalin.mzcz.mvp.view.community.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.billy.android.loading.Gloading;

import com.google.gson.reflect.TypeToken;
import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.DividerItemDecorationVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.weldalin.mzcz.mvp.view.community.circle.CircleCreateActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.search.adapter.SearchCircleBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.CircleLevelChecker;

import java.lang.reflect.Type;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

public class CircleSearchFragment extends SearchListFragment {

    public static CircleSearchFragment newInstance() {
        return new CircleSearchFragment();
    }

    @Override
    protected void registerBinders(View view) {
        super.registerBinders(view);
        // Registered after the base call, so the adapter maps both the divider row type added by
        // the base class and the circle items.
        adapter.register(CircleHomeItemVo.class, new SearchCircleBinder(this));
        // The status adapter builds a fresh view on each call. visible starts as VISIBLE and value
        // as null, so a status not handled by the switch shows the layout with no text and no
        // click handler.
        stateView = Gloading.from((holder, convertView, status) -> {
            LayoutInflater inflater = LayoutInflater.from(holder.getContext());
            int visible = View.VISIBLE;
            String value = null;
            View.OnClickListener listener = null;
            View empty = inflater.inflate(R.layout.loading_home_search_circle_empty, null, false);
            TextView textEmpty = empty.findViewById(R.id.empty);
            TextView textCircleCreate = empty.findViewById(R.id.textCircleCreate);
            // The create button is hidden by default, and only the empty-result branch shows it
            // again.
            textCircleCreate.setVisibility(View.GONE);
            switch (status) {
                case 1:
                    // 加载中
                    value = "";
                    break;
                case 2:
                    // 显示内容
                    visible = View.GONE;
                    break;
                case 4:
                    // 数据为空
                    value = "";
                    textCircleCreate.setVisibility(View.VISIBLE);
                    // 创建圈子
                    textCircleCreate.setOnClickListener(v -> {
                        // When the level check returns true, the tap stops here and the create
                        // page is not opened.
                        if(CircleLevelChecker.checkCreateCircleLevel(this)) return;
                        CircleCreateActivity.start(hostFragment);
                    });
                    break;
                case 3:
                    // 加载失败
                    value = !NetworkUtils.isNetworkAvailable(getContext())
                            ? getContext().getString(R.string.network_unavailable)
                            : "抱歉，遇到错误了！";
                    // Tapping the message runs the holder's retry task. Every other status passes
                    // a null listener, which clears any handler set by an earlier failed state.
                    listener = v -> holder.getRetryTask().run();
                    break;
            }
            textEmpty.setOnClickListener(listener);
            textEmpty.setText(value);
            // For the content status the whole status view is hidden, so the list underneath
            // shows.
            empty.setVisibility(visible);
            return empty;
        }).wrap((ViewGroup) refreshLayout.getParent());
    }

    @Override
    protected void loadPage(int page) {
        super.loadPage(page);
        // super.loadPage clears pendingLoad first; then page is requested with size 20 and type
        // "circle".
        presenter.search(page, 20, hasNextPage, "circle", keyword);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Reads id, URL and follow flag from the tapped item and passes them, with a transition
        // built from the row's cover image view, to the details page.
        CircleHomeItemVo vo = (CircleHomeItemVo) adapter.getItemAt(position);
        int circleId = vo.id;
        String circleUrl = vo.circleUrl;
        boolean facusStatus = vo.facusStatus;
        EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(),
                view.findViewById(R.id.imageCircleCover));

        CircleDetailsActivity.start(getContext(), circleId, circleUrl, facusStatus, options);
    }

    @Override
    public void showSearchResult(String result, String reason) {
        super.showSearchResult(result, reason);
        // A non-empty reason means the request failed. The failed page is shown only when nothing
        // is listed, so a failed load-more keeps the rows already shown.
        if (!TextUtils.isEmpty(reason)) {
            // 加载异常
            if (adapter.isItemsEmpty()) {
                stateView.showLoadFailed();
            }
        } else {
            // 加载成功
            Type type = new TypeToken<Response<PageList<CircleHomeItemVo>>>() {
            }.getType();
            // The anonymous TypeToken keeps the full generic type, so Gson can build the nested
            // page of CircleHomeItemVo rather than raw maps.
            Response<PageList<CircleHomeItemVo>> response = gson.fromJson(result, type);
            PageList<CircleHomeItemVo> pageList = response.getData();
            // This reads the page field, not the loadPage argument. onRefresh resets it to 1, so a
            // refresh replaces the whole list.
            if (page == 1) {
                // 第一页加载清空数据
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
            }
            // An empty first page shows the empty view. An empty later page changes nothing, and
            // leaves page and hasNextPage as they were.
            if (CollectionUtils.isCollectionEmpty(pageList.list)) {
                if (page == 1) {
                    stateView.showEmpty();
                }
            } else {
                if (page == 1) {
                    stateView.showLoadSuccess();
                    // The divider goes in at index 0 first, so results start at index 1. For
                    // example, with 20 results on page 1 the divider is at 0, start is 1, and the
                    // circles fill 1 to 20.
                    adapter.addItem(new DividerItemDecorationVo());
                    adapter.notifyInsertedSafely(0);
                }
                int start = adapter.getItemsSize();
                adapter.addAllRaw(pageList.list);
                adapter.notifyAppendedSafely(start, pageList.list.size());

                // page advances only when the server reports more. For example, after page 1 with
                // hasNextPage true, page becomes 2 and the next load-more requests 2. Otherwise
                // load-more is switched off.
                hasNextPage = pageList.hasNextPage;
                if (hasNextPage) {
                    page++;
                } else {
                    // 加载结束
                    refreshLayout.setNoMoreData(true);
                }
            }
        }
    }

    @Override
    protected String getTitle() {
        // Empty title.
        return "";
    }
}
