/*
 * Pages through keyword posts with a time cursor rather than an offset. Page 1 resets the cursor,
 * and later pages continue from the time of the last post seen, twenty at a time. Once a short
 * page marks the end, later-page requests answer the view with an empty list and make no network
 * call.
 */
package com.weldalin.mzcz.presenter.post;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.Collections;
import java.util.List;

public class PostListPresenterImpl extends PostListContract.PostListPresenter {

    /**
     * Time of the last post in the most recent page, sent as the cursor; it is null for the first
     * request.
     */
    private Long lastTime;
    private boolean endReached;

    @Override
    public void loadPosts(String keyword, int page) {

        if (page == 1) {
            endReached = false;
            lastTime = null;
        } else if (endReached) {
            // 已经最后一页了
            view.showPosts(Collections.emptyList(), null);
            return;
        }

        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchWarmPosts(lastTime, keyword, 20)), FragmentEvent.DESTROY_VIEW)
                .map(it -> {
                    // A page of 12 posts sets endReached, so the next page-2 call returns empty at
                    // once. A full page of 20 still allows one more fetch, which may come back
                    // empty.
                    endReached = it.size() < 20;
                    List<PostVo> list = toPostVoList(it);
                    // The loop leaves lastTime at the final item's time, and an empty page leaves
                    // the previous cursor unchanged.
                    for (PostVo postVo : list) {
                        lastTime = postVo.time;
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {
                    @Override
                    public void onSuccess(List<PostVo> data) {
                        if (isViewAttached()) view.showPosts(data, null);
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) view.showPosts(null, errorMessage);
                    }
                }));
    }
}
