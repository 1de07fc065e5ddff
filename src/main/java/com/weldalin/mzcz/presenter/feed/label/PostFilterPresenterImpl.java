/*
 * Pages posts filtered by recommendation and post type, twenty per request, and converts each page
 * with the shared helper. It remembers the server's last page number, so requests past it return
 * an empty list without a network call. Page 1 clears that bound.
 */
package com.weldalin.mzcz.presenter.feed.label;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.Collections;
import java.util.List;

public class PostFilterPresenterImpl extends PostFilterContract.PostFilterPresenter {
    /**
     * Null until a page has been answered; while it is null, every page is requested.
     */
    private Integer lastPage;

    @Override
    public void loadPostsByFilter(boolean recommend, Integer postType, int page) {
        if (page == 1) {
            lastPage = null;
        } else if (lastPage != null && page > lastPage) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchPostsSorted(recommend, postType, page, 20)))
                .map(pageList -> {
                    // Recorded before conversion so the next call can be checked. Example:
                    // lastPage 2 makes a request for page 3 return an empty list.
                    lastPage = pageList.lastPage;
                    return toPostVoPage(pageList);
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
