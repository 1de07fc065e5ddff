/*
 * Loads the recommended post feed in pages of 20, using two time cursors: one from the last good
 * post and one from the last other post. Page 1 clears both cursors and the end flag. It also
 * fetches the COMMUNITY_RECOMMEND banners and puts them first when ok() holds. The fetch, the
 * conversion and the banner call all run in one BackgroundTask, and the list goes to the view
 * through showPosts.
 */
package com.weldalin.mzcz.post.presenter;

import androidx.annotation.NonNull;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推荐帖子数据获取 based on {@link RecommendPostContract}
 */
public class RecommendPostPresenter extends RecommendPostContract.Presenter {
    private Long lastTime;
    private Long lastGoodTime;
    private boolean hasMore;
    
    @Override
    public void loadPosts(int page) {
        if (page == 1) {
            hasMore = false;
            lastTime = null;
            lastGoodTime = null;
        } else if (hasMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        //noinspection unchecked
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                List<PostDto> list = MzczApiService.getInstance().fetchPostsRange(lastTime, lastGoodTime, 20);
                // Set to true when fewer than 20 posts come back. Later pages other than 1 then
                // return an empty list without a request.
                hasMore = list.size() < 20;
                List voList = toPostVoList(list); // List<PostVo>
                // Banners are inserted after toPostVoList has set the cursors, so they never move
                // them.
                if (page == 1) {
                    Banners banners = Banners.create(MzczApiService.getInstance().fetchBanners("COMMUNITY_RECOMMEND"));
                    if (banners.ok()) {
                        voList.add(0, banners);
                    }
                }
                return voList;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onSuccess(List list) {
                if (isViewAttached())
                    view.showPosts(list, null);
            }
    
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached())
                    view.showPosts(null, message);
            }
        }));
    }
    
    @NonNull
    @Override
    protected List toPostVoList(List<PostDto> dtoList) {
        // Overrides the conversion so it also advances the cursors. Each good post sets
        // lastGoodTime and each other post sets lastTime, so each cursor ends at the last time of
        // its kind. For example, good t=50, plain t=40, good t=30 gives lastGoodTime 30 and
        // lastTime 40.
        List postList = new ArrayList(dtoList.size());
        for (PostDto dto : dtoList) {
            PostVo post = new PostVo();
            DynamicConverter.fillPostVo(dto, post);
            postList.add(post);
            if (post.good)
                lastGoodTime = post.time;
            else
                lastTime = post.time;
        }
        return postList;
    }
}
