/*
 * Loads the newest-posts feed keyed by a post id supplied by the caller, 20 at a time, keeping
 * only the noMore flag itself.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;


import java.util.Collections;
import java.util.List;

public class PostFeedPresenter extends IdContract.Presenter {
    private boolean noMore;
    
    @Override
    public void loadById(Long id) {
        // A null id means the first load and clears noMore; with an id, a short earlier page makes
        // this return an empty list without a request.
        if (id == null) {
            noMore = false;
        } else if (noMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        // The caller must pass the next id itself, since no cursor is kept here.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchNewPosts(id, 20)))
                .map(list -> {
                    // Set inside map before conversion; for example, 20 posts keep loading open,
                    // while 19 stop it.
                    noMore = list.size() < 20;
                    return toPostVoList(list);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<PostVo>>() {
                    @Override
                    public void onSuccess(List<PostVo> list) {
                        if (isViewAttached()) {
                            view.showPosts(list, null);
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
}
