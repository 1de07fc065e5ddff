/*
 * Loads feed pages of 20 posts from the API and hands them to the view. It also relays user flag
 * changes from the event bus to the view. lastPage holds the last page number the server reported,
 * so requests past it are answered locally with an empty list.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.event.FlagChangedEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import common.helper.app.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class FeedPresenter extends FeedContract.Presenter {

    /**
     * Last page number from the most recent response. 0 means no response has arrived yet, which
     * turns the end-of-feed check off.
     */
    private int lastPage;

    @Override
    public void loadPage(int page) {
        // Example: after a response with lastPage 3, loadPage(4) returns an empty list without a
        // request, while loadPage(3) still goes to the server.
        if (lastPage != 0 && page > lastPage) {
            // 已超过最后一页
            view.showPosts(Collections.emptyList(), null);
            return;
        }
        // The request is tied to the activity DESTROY event. map runs before observeOn, so
        // lastPage is updated before the view callback runs on the main thread.
        bindUntilEvent(this.applySchedulers(MzczApiService.getInstance().fetchPosts(page, 20)),ActivityEvent.DESTROY)
                .map((list)->{
                    // 保存最后一页
                    lastPage = list.lastPage;
                    return toPostVoPage(list);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber<List<PostVo>>() {
                    @Override
                    public void onSuccess(List<PostVo> data) {
                        if (FeedPresenter.this.isViewAttached()) {
                            view.showPosts(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        if (FeedPresenter.this.isViewAttached()) {
                            view.showPosts(null, message);
                        }
                    }
                }));
    }

    /** 监听用户状态变更 */
    @Override
    public void onLoadStart() {
        // view must be an FDFragment here, because the cast is what binds this subscription to
        // that fragment's DESTROY event.
        RxBus.addSubscription(RxBus.getDefault().toObservable(FlagChangedEvent.class)
                .compose(((com.sellarel.fdroid.mvp.FDFragment)view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<FlagChangedEvent>) (flagEvent)->{
                    if (isViewAttached()) {
                        view.userStatus(flagEvent.enabled);
                    }
                }));
    }
}
