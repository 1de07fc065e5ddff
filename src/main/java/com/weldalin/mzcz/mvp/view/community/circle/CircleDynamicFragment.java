/*
 * Lists the posts of the circle shown by the host CircleDetailsActivity, paging with cursor fields
 * taken from the previous page. requestParams lives across requests: initView fills its fixed keys
 * and requestPage adds the page number and cursors. requestPage reads the cursors from postList,
 * which showPostList replaces with each page's DTOs. deleteItem switches the sort rule and
 * reloads.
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

public class CircleDynamicFragment extends BasePostListFragment<PostListContract.PostListView, PostListContract.PostListPresenter>
        implements PostListContract.PostListView, OnRefreshLoadMoreListener
{
    /**
     * Reused between requests, so each key is overwritten or removed rather than the map being
     * rebuilt.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    private CircleDetailsActivity circleDetailsActivity;
    /**
     * 0 means newest order; any other value selects smart order and the recommend cursors.
     */
    private int sortType;
    /**
     * Holds only the DTOs of the most recently loaded page.
     */
    private List<PostDto> postList;

    public static CircleDynamicFragment newInstance()
    {
        return new CircleDynamicFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_circle_dynamic;
    }

    @Override
    protected String getTitle()
    {
        return "圈儿-动态";
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState)
    {
        // Reads the circle id from the host, so onAttach must have run with a
        // CircleDetailsActivity.
        requestParams.put("tagId", circleDetailsActivity.getCircleId());
        // The page size of 20 matches the threshold requestPage uses to detect the last page.
        requestParams.put("size", 20);
        requestParams.put("sortRule", "newest");
        requestParams.put("queryDynamicType", "normalDynamic");
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter)
    {
        registerBinders(context, adapter);
    }

    @Override
    public void requestPage(int page)
    {
        requestParams.put("page", page);
        // The first page drops every cursor so the query starts from the newest post.
        if (page == 1)
        {
            requestParams.remove("lastDynamicCreateTime");
            requestParams.remove("lastRecommendTime");
            requestParams.remove("lastSmartRecommendTime");
        }
        else
        {
            // A previous page shorter than 20 means the end was reached, e.g. 13 posts ends
            // paging, so an empty result is shown without a request.
            if (postList.size() < 20)
            {
                showPosts(Collections.emptyList(), null);
                return;
            }
            //一页条数不够就不会加载下一页
            if (!CollectionUtils.isCollectionEmpty(postList))
            {
                // The cursor is the createTime of the previous page's last post.
                int length = postList.size();
                PostDto lastPostDto = postList.get(length - 1);
                requestParams.put("lastDynamicCreateTime", lastPostDto.createTime);
                // In smart order the loop keeps the createTime of the last post flagged
                // operatingRecommend, or 0 if none, and both values are sent as recommend cursors.
                if (sortType == 1)
                {
                    long lastRecommendTime = lastPostDto.createTime;
                    long lastSmartRecommendTime = 0;
                    //找到推荐流数据中最后一个创建时间
                    for (int i = 0; i < length; i++)
                    {
                        PostDto postDto = postList.get(i);
                        if (postDto.operatingRecommend)
                        {
                            lastSmartRecommendTime = postDto.createTime;
                        }
                    }
                    requestParams.put("lastRecommendTime", lastSmartRecommendTime);
                    requestParams.put("lastSmartRecommendTime", lastRecommendTime);
                }
            }
        }
        presenter.queryPostList(requestParams, page);
    }

    void deleteItem(int sortType)
    {
        // Stores the sort and rule even before the view exists, so the first load uses them; with
        // a view it triggers a refresh from the top.
        this.sortType = sortType;
        requestParams.put("sortRule", sortType == 0 ? "newest" : "smart");
        if (refreshLayout == null) return;
        refreshLayout.autoRefresh();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(activity instanceof CircleDetailsActivity)
        {
            circleDetailsActivity = (CircleDetailsActivity) activity;
        }
    }

    @Override
    public PostListPresenterImpl initPresenter()
    {
        return new PostListPresenterImpl();
    }

    @Override
    public void showPostList(List<PostVo> postVoList, List<PostDto> postDtoList, String errorMsg)
    {
        // The VOs go to the base class for display, and the DTOs are kept for the next page's
        // cursors.
        super.showPosts(postVoList, errorMsg);
        this.postList = postDtoList;
    }
}
