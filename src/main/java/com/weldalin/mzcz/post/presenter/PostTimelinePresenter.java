/*
 * Loads the timeline of posts from followed users, 20 per page, using the createTime of the last
 * post as the cursor for the next page.
 */
package com.weldalin.mzcz.post.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.FragmentEvent;


import java.util.Collections;
import java.util.List;

/**
 * 个人动态时间轴
 */
public class PostTimelinePresenter extends PostListContract.Presenter {
    private boolean noMore;
    private Long cursor;

    @Override
    public void loadPosts(int page) {
        if (page == 1) {
            noMore = false;
            cursor = null;
        } else if (noMore) {
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        
        // bindUntilEvent ends the subscription when the fragment's view is destroyed, unlike the
        // bindLifecycle calls elsewhere.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchFollowedUserPosts(cursor, 20)), FragmentEvent.DESTROY_VIEW)
                .map(list -> {
                    // Any page under 20, even an empty one, sets noMore.
                    noMore = list.size() < 20;
                    List<PostVo> postVoList = toPostVoList(list);
                    if (!list.isEmpty()) {
                        // Read from the raw list after conversion and only when it is non-empty;
                        // for example, 20 posts set the cursor to the 20th post's createTime and
                        // keep noMore false.
                        cursor = list.get(list.size() - 1).createTime;
                    }
                    return postVoList;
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
