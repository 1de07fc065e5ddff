/*
 * Loads a custom dynamic feed for a given type and key, page by page. Each response carries its
 * own paging token, timeParam, which becomes the cursor for the next call, while noMore is set
 * once a response holds fewer than 20 posts. Page 1 also fetches the circle list and banners for
 * the same type and key and places them ahead of the posts.
 */
package com.weldalin.mzcz.post.presenter;

import androidx.annotation.NonNull;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleCustomDynamicDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义动态
 */
public class CircleDynamicPresenter extends CircleDynamicContract.Presenter {
    private boolean noMore;
    private String cursor;
    
    @Override
    public void loadDynamic(int page,String dynamicType,String dynamicKey) {
        if (page == 1){
            noMore = false;
            cursor = null;
        } else if (noMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                CircleCustomDynamicDto circleCustomDynamicDto = MzczApiService.getInstance().fetchCustomDynamic(dynamicType, dynamicKey, cursor);
                // A null response returns an empty list and leaves cursor and noMore as they were,
                // so page 1 then shows neither circles nor banners.
                if (circleCustomDynamicDto == null){
                    return Collections.emptyList();
                }
                // The cursor comes from the server token here, which is why toPostVoList below
                // does not touch it.
                cursor = circleCustomDynamicDto.timeParam;
                List<PostDto> post = circleCustomDynamicDto.dynamic;
                // 20 is only the threshold here; the request itself sends no page size.
                noMore = post.size() < 20;
                List<BizMarker> ps = toPostVoList(post);
                
                if (page == 1){
                    DynamicCircleListVo dynamicCircleListVo = new DynamicCircleListVo();
                    //为了顺序需要加圈子为第0位
                    List<CircleListSimpleDto> circles  = MzczApiService.getInstance().fetchCircleListSimple(dynamicType, dynamicKey);
                    // 第一页加载Banner
                    Banners banners = Banners.create(MzczApiService.getInstance().fetchBannersByModel(dynamicType, dynamicKey));
    
                    // Resulting order: with circles, the circle block, then banners if ok, then
                    // posts; without circles, banners if ok, then posts, and the unused circle
                    // block is dropped.
                    if (CollectionUtils.isCollectionNotEmpty(circles)) {
                        dynamicCircleListVo.circleList = circles;
                        ps.add(0, dynamicCircleListVo);
                        if (banners.ok()) ps.add(1, banners);
                    }else {
                        if (banners.ok()) ps.add(0, banners);
                    }
                    
                }
                
                return ps;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached()) {
                    // The view gets the exception's own message rather than the message argument.
                    view.showPosts(null, e.getMessage());
                }
            }
            
            @Override
            public void onSuccess(List<BizMarker> list) {
                if (isViewAttached()) {
                    view.showPosts((List) list, null);
                }
            }
        }));
    }
    
    @Override
    @NonNull
    protected List toPostVoList(List<PostDto> post) {
        // Plain conversion, one PostVo per post in the same order.
        List<BizMarker> postVoList = new ArrayList<>(post.size());
        for (PostDto p : post) {
            PostVo vo = new PostVo();
            DynamicConverter.fillPostVo(p, vo);
            postVoList.add(vo);
        }
        return postVoList;
    }
}
