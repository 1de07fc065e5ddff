/*
 * Loads the article feed page by page and hands each page to the view as one list of display
 * items. loadPage resets paging on page 1, skips the request once a short page has been seen, and
 * fetches 20 posts after the stored cursor. toPostVoList converts the posts and moves the cursor
 * to the last post's createTime, so the next call continues after it. Page 1 also gets the banner
 * block at the front when it is ok.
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

public class ArticleFeedPresenter extends PageContract.Presenter {
    private boolean noMore;
    private Long cursor;
    
    @Override
    public void loadPage(int page) {
        if (page == 1) {
            noMore = false;
            cursor = null;
        } else if (noMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                List<PostDto> post = MzczApiService.getInstance().fetchArticlePostsSync(cursor, 20);
                // A full page of 20 keeps paging open; a page of 13 sets noMore, so no further
                // page is fetched.
                noMore = post.size() < 20;
                List<BizMarker> ps = toPostVoList(post);
                
                if (page == 1) {
                    // 第一页加载Banner
                    Banners banners = Banners.create(MzczApiService.getInstance().fetchBanners("COMMUNITY_ARTICLE"));
                    if (banners.ok()) ps.add(0, banners);
                }
                
                return ps;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onSuccess(List<BizMarker> list) {
                if (isViewAttached()) {
                    view.showPosts((List) list, null);
                }
            }
            
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached()) {
                    view.showPosts(null, message);
                }
            }
        }));
    }
    
    @Override
    @NonNull
    protected List toPostVoList(List<PostDto> post) {
        List<BizMarker> postVoList = new ArrayList<>(post.size());
        for (PostDto p : post) {
            PostVo vo = new PostVo();
            DynamicConverter.fillPostVo(p, vo);
            postVoList.add(vo);
            // The loop leaves cursor at the last post's createTime; an empty page leaves it
            // unchanged.
            cursor = p.createTime;
        }
        return postVoList;
    }
}
