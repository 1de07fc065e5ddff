/*
 * Loads the hobby post feed page by page and hands each page to the view through showPosts. A time
 * cursor taken from the last post of each page is sent with the next request. Page 1 clears that
 * cursor and the end flag. The first page may also get a header entry at the top.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.weldalin.mzcz.data.bean.vo.PostHobbyHeadVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 兴趣贴数据获取 based on {@link HobbyPostContract}
 */
public class HobbyPostPresenter extends HobbyPostContract.Presenter {
    private Long lastTime;
    private boolean hasMore;
    
    @Override
    public void loadPosts(int page) {
        if (page == 1) {
            hasMore = false;
            lastTime = null;
        } else if (hasMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        //noinspection unchecked
        bindUntilEvent(
                applySchedulers(MzczApiService.getInstance().fetchPostsPage(lastTime, 20)), FragmentEvent.DESTROY_VIEW
        ).<List<PostVo>>map(list -> {
            // Set to true when the server returned fewer than 20 items, e.g. 13. Any later call
            // for a page other than 1 then answers with an empty list and sends no request.
            hasMore = list.size() < 20;

            List posts = toPostVoList(list);// List<PostVo>
            // Walks the whole list, so lastTime ends as the last post's time. An empty page leaves
            // the cursor unchanged.
            for (Iterator it = posts.iterator(); it.hasNext();) {
                PostVo post = (PostVo) it.next();
                lastTime = post.time;
            }
            // 第一页且缓存为空时在顶部插入兴趣贴头部
            if (page == 1 && FriendCache.INSTANCE.getFriends().isEmpty()) {
                posts.add(0, new PostHobbyHeadVo());
            }
            return posts;
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {
            @Override
            public void onSuccess(List<PostVo> list) {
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
}
