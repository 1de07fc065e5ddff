/*
 * Loads the feed of the user's circles page by page with a createTime cursor and a 20-post page.
 * Paging state lives in noMore and cursor; toPostVoList advances the cursor to the last converted
 * post, so the fetch on the next call continues from there. Page 1 always gets the circle block at
 * the front, led by an extra fixed entry when a user is logged in, followed by the banner block
 * when it is ok.
 */
package com.weldalin.mzcz.post.presenter;

import androidx.annotation.NonNull;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.DynamicConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态-我的圈子
 */
public class MyCircleFeedPresenter extends MyCircleContract.Presenter{
    /**
     * noMore and cursor carry paging state between loadPosts calls. Page 1 clears both.
     */
    private boolean noMore;
    private Long cursor;
    
    @Override
    public void loadPosts(int page) {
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
                List<PostDto> post = MzczApiService.getInstance().fetchPostsSync(cursor,20);
                // Fewer than 20 posts, for example 7, sets noMore so the next page returns empty
                // without a request.
                noMore = post.size() < 20;
                List<BizMarker> ps = toPostVoList(post);
                
                if (page == 1){
                    DynamicCircleListVo dynamicCircleListVo = MzczApiService.getInstance().fetchDynamicCircles();
                    // The fixed entry with status 1 goes to index 0 of the fetched circle list
                    // itself, ahead of the real circles.
                    if (SessionManager.getSelf().isLogin()) {
                        CircleListSimpleDto c = new CircleListSimpleDto();
                        c.tagName = "发现更多";
                        c.status = 1;
                        dynamicCircleListVo.circleList.add(0, c);
                    }
                    
                    // 第一页加载Banner
                    Banners banners = Banners.create(MzczApiService.getInstance().fetchBanners("COMMUNITY_MY_CIRCLE"));
                    
                    // Unlike the custom-dynamic presenter, the circle block is placed
                    // unconditionally, so banners always land at index 1.
                    ps.add(0, dynamicCircleListVo);
                    if (banners.ok()) ps.add(1, banners);
                }
                
                return ps;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
            @Override
            public void onError(Throwable e, String message) {
                if (isViewAttached()) {
                    // The view receives the exception's own message, not the message argument.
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
        List<BizMarker> postVoList = new ArrayList<>(post.size());
        for (PostDto p : post) {
            PostVo vo = new PostVo();
            DynamicConverter.fillPostVo(p, vo);
            postVoList.add(vo);
            // Overwritten on every post, so only the last post's createTime survives; an empty
            // page keeps the old cursor.
            cursor = p.createTime;
        }
        return postVoList;
    }
}
