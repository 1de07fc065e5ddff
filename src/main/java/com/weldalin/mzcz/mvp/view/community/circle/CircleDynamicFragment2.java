/*
 * Loads a circle's short-article posts page by page and keeps the request cursors in step with the
 * posts already loaded. initView fills a shared parameter map with the circle id and fixed query
 * keys. requestPage adds the page number and cursor fields to that map and hands it to the
 * presenter. The presenter replies through showPostList, which stores the raw posts for the next
 * page request. deleteItem switches the sort rule and starts a refresh, so the list reloads under
 * the new order.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.circle.presenter.PostListContract;
import com.weldalin.mzcz.circle.presenter.PostListPresenterImpl;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.post.BasePostListFragment;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleDynamicFragment2 extends BasePostListFragment<PostListContract.PostListView, PostListContract.PostListPresenter> implements PostListContract.PostListView, OnRefreshLoadMoreListener {

    /**
     * Set in onAttach only when the host is a CircleDetailsActivity; initView reads the circle id
     * from it, so the fragment has to be attached to that activity before its view is set up.
     */
    private CircleDetailsActivity detailsActivity;
    /**
     * One map is reused for every request: initView seeds the fixed keys, requestPage overwrites
     * the page and cursor keys, and deleteItem overwrites sortRule.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * Raw posts from the latest showPostList call, used to decide whether another page exists and
     * to derive the cursor times.
     */
    private List<PostDto> postList;

    public static CircleDynamicFragment2 newInstance() {
        return new CircleDynamicFragment2();
    }

    /**
     * 0 selects "newest" order and any other value selects "smart"; only the value 1 adds the
     * recommend cursors in requestPage.
     */
    private int sortType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_dynamic;
    }

    @Override
    protected void initView(View v, @Nullable Bundle savedInstanceState) {
        requestParams.put("tagId", detailsActivity.getCircleId());
        requestParams.put("size", 20);
        requestParams.put("sortRule", "newest");
        requestParams.put("queryDynamicType", "articleDynamic");
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
    }

    @Override
    public void requestPage(int page) {
        requestParams.put("page", page);

        // Page 1 drops every cursor key, so a refresh starts from the top instead of continuing
        // after the posts loaded before.
        if (page == 1) {
            requestParams.remove("lastDynamicCreateTime");
            requestParams.remove("lastRecommendTime");
            requestParams.remove("lastSmartRecommendTime");
        } else {
            //其他页
            if (postList.size() < 20) {
                //若是不足20 条  直接显示
                showPosts(Collections.emptyList(), null);
                // If the last response held fewer than 20 posts (the requested size), it was the
                // final page, so an empty result is shown and no request is sent.
                return;
            }

            if (!CollectionUtils.isCollectionEmpty(postList)) {
                int size = postList.size();
                PostDto lastPost = postList.get(size - 1);
                requestParams.put("lastDynamicCreateTime", lastPost.createTime);
                //智能排序时，根据已加载帖子中的推荐帖子计算分页时间
                if (sortType == 1) {
                    // The loop overwrites on each match, so lastRecommendTime ends as the
                    // createTime of the last operatingRecommend post in list order. For example,
                    // with flagged posts at positions 3 and 12 it takes position 12's time, and
                    // with none it stays 0. lastSmartRecommendTime is always the last post's
                    // createTime.
                    long minRecommendTime = 0;
                    long minSmartRecommendTime = lastPost.createTime;
                    for (int position = 0; position < size; position++) {
                        PostDto dto = postList.get(position);
                        if (dto.operatingRecommend) {
                            minRecommendTime = dto.createTime;
                        }
                    }
                    requestParams.put("lastRecommendTime", minRecommendTime);
                    requestParams.put("lastSmartRecommendTime", minSmartRecommendTime);
                }
            }
        }
        // The presenter's result comes back through showPostList, which replaces postList for the
        // next call.
        presenter.queryPostList(requestParams, page);
    }

    /**
     * Stores the sort type, maps 0 to "newest" and anything else to "smart", and triggers the
     * refresh layout so the list reloads with the new rule.
     */
    void deleteItem(int sortType) {
        this.sortType = sortType;
        requestParams.put("sortRule", sortType == 0 ? "newest" : "smart");
        refreshLayout.autoRefresh();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CircleDetailsActivity) {
            detailsActivity = (CircleDetailsActivity) activity;
        }
    }

    @Override
    public PostListPresenterImpl initPresenter() {
        return new PostListPresenterImpl();
    }


    /**
     * Passes the view items to the base class and keeps the matching raw DTOs, because requestPage
     * reads createTime and operatingRecommend from them.
     */
    @Override
    public void showPostList(List<PostVo> posts, List<PostDto> rawPosts, String key) {
        super.showPosts(posts, key);
        postList = rawPosts;
    }

    @Override
    protected String getTitle() {
        return "圈儿-短文";
    }
}
