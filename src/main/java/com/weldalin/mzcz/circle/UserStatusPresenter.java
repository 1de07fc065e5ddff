/*
 * Once loading starts, listens on the event bus until the fragment is destroyed: a
 * FlagChangedEvent passes its enabled flag to the view and a NoticeStatusEvent asks the view to
 * refresh. Events are handled on the main thread and dropped while the view is detached.
 */
package com.weldalin.mzcz.circle;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.event.FlagChangedEvent;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserStatusPresenter extends UserStatusContract.Presenter {

    @Override
    public void onLoadStart() {
        // The view is cast to LifecycleView to bind each subscription to fragment DESTROY, so it
        // must implement that interface.
        RxBus.addSubscription(RxBus.getDefault().toObservable(FlagChangedEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    if (isViewAttached()) {
                        view.onUserStatusChange(e.enabled);
                    }
                }));
        RxBus.addSubscription(RxBus.getDefault().toObservable(NoticeStatusEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    if (isViewAttached()) {
                        view.onRefresh();
                    }
                }));
    }
}
