/*
 * Loads the recommended post feed in batches of twenty and pages by timestamps instead of page
 * numbers. Each batch updates two cursors, one for recommended posts and one for regular ones, and
 * both are sent with the next request. Page 1 clears both cursors and the end flag. After a short
 * batch, later pages get an empty list without a request. The subscription ends when the
 * fragment's view is destroyed.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.PostDto;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.Collections;
import java.util.List;

public class RecommendPostPresenter2 extends PostListContract2.Presenter {
    private boolean noMore;
    private Long lastCreateTime;
    private Long lastRecommendTime;

    @Override
    public void loadPosts(int page) {
        if (page == 1) {
            noMore = false;
            lastCreateTime = null;
            lastRecommendTime = null;
        } else if (noMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        // Only page 1 versus later pages matters here; the page number itself is never sent.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance()
                    .fetchPostsByRange(lastCreateTime, lastRecommendTime, 20)),
                FragmentEvent.DESTROY_VIEW)
                .map(postDtoList -> {
                    // Example: a batch of 20 keeps paging open, while a batch of 15 sets noMore,
                    // so the next call returns an empty list.
                    noMore = postDtoList.size() < 20;
                    List<PostVo> posts = toPostVoList(postDtoList);
                    // Recommended and regular posts each keep their own paging cursor
                    for (PostDto post : postDtoList) {
                        // Each cursor ends as the createTime of the last post of its kind in the
                        // batch. A kind missing from the batch keeps its previous cursor.
                        if (post.recommendUserDynamic) {
                            lastRecommendTime = post.createTime;
                        } else {
                            lastCreateTime = post.createTime;
                        }
                    }
                    return posts;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {
                    @Override
                    public void onSuccess(List<PostVo> result) {
                        if (isViewAttached()) view.showPosts(result, null);
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) view.showPosts(null, msg);
                    }
                }));
    }
}
