/*
 * Drives spelling matchmaking for a view that is an FDActivity. onLoadStart listens on the RxBus
 * for KeyValueEvent and, for each event, connects the SpellingController in the background with a
 * room entry of type 2. startMatch asks the server to match the given room pair, and cancelMatch
 * withdraws the current session user from matching. Network results reach the view only while it
 * is attached, and loading is shown between each subscriber's start and stop. In the two matching
 * paths, API error code 1600 becomes view.reconnect() instead of an error message.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.data.bean.po.SelfInfo;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.FDActivity;
import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.event.KeyValueEvent;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class MatchPresenter extends MatchContract.MatchPresenter {

    @Override
    public void onLoadStart() {
        // The subscription is registered with RxBus and bound until the activity's DESTROY event,
        // so events stop arriving once the screen is destroyed. The cast requires view to be an
        // FDActivity, or it throws ClassCastException. Events are delivered on the main thread.
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(KeyValueEvent.class)

                .compose(((FDActivity<?, ?, ?>) view).<KeyValueEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> {
                    // Each event received starts its own background connect attempt.
                    startMatching(param.key, param.value);
                }));
    }

    private void startMatching(String yXRoomId, String roomText) {
        // The connect runs through runIO with the view passed as well. SpellingController receives
        // a supplier that performs the synchronous enterRoomSync call with type 2 and the event's
        // room text.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(2, roomText, null));
                return VoidResult.INSTANCE;
            }
        }
                .runIO(
                        MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
                            // Loading is shown and view.findMatch() is called before the
                            // background work begins; findMatch is skipped if the view has already
                            // detached.
                            @Override
                            public void start() {
                                showLoading();
                                if (isViewAttached()) {
                                    view.findMatch();
                                }
                            }

                            @Override
                            public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(VoidResult result) {
                                // A null argument to view.match means success; the error path
                                // below passes a non-null message instead.
                                if (isViewAttached()) {
                                    view.match(null);
                                }
                            }

                            @Override
                            public boolean onApiError(ApiException e) {
                                // For error code 1600 the view is asked to reconnect and false is
                                // returned; every other code returns true.
                                if (e.getCode() == 1600) {
                                    if (isViewAttached()) {
                                        view.reconnect();
                                    }
                                    return false;
                                }
                                return true;

                            }

                            @Override
                            public void onError(Throwable e, String message) {
                                if (isViewAttached()) {
                                    // When the error carries no message, the throwable's string
                                    // form is used, so String.valueOf guarantees the view receives
                                    // non-null text here.
                                    view.match(message != null ? message : String.valueOf(e));
                                }
                            }
                        }),
                        view
                );
    }

    /**
     * Sends the match request for the given room pair, bound to the presenter lifecycle; on
     * success, view.matching() tells the view that matching has started.
     */
    @Override
    public void startMatch(String yxroomId, String roomId) {
        bindLifecycle(MzczApiService.getInstance().matchSpelling(yxroomId, roomId))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void unused) {
                        if (isViewAttached()) {
                            view.matching();
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        // Here the attachment check comes before the code check, so with a
                        // detached view, code 1600 also returns true, like any other code.
                        if (isViewAttached() && e.getCode() == 1600) {
                            view.reconnect();
                            return false;
                        }

                        return true;
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // Match failures reuse view.match with a message, the same callback
                            // that startMatching reports through.
                            view.match(message != null ? message : String.valueOf(e));
                        }
                    }
                }));
    }

    @Override
    public void cancelMatch(String yxroomId, String roomId, boolean runInCachedThread) {
        // The current user's uuid comes from the session; if getSelf() returned null, reading
        // sm.uuid would throw NullPointerException.
        SelfInfo sm = SessionManager.getSelf();
        // With runInCachedThread, the request is issued with no subscriber, loading state or lifecycle
        // binding here. Without it, the result is reported through view.cancelMatch().
        if (runInCachedThread) {
            // The request is fire-and-forget: it is subscribed on the io scheduler, and any error
            // is only printed.
            MzczApiService.getInstance().cancelMatching(yxroomId, roomId, sm.uuid).subscribeOn(Schedulers.io()).subscribe(v -> {}, Throwable::printStackTrace);
        } else {
            bindLifecycle(MzczApiService.getInstance().cancelMatching(yxroomId, roomId, sm.uuid))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
                        @Override
                        public void start() {
                            showLoading();
                        }

                        @Override
                        public void stop() {
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(Void unused) {
                            if (isViewAttached()) {
                                // A null message means the cancel succeeded; onError passes either
                                // the message or the throwable's text.
                                view.cancelMatch(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String message) {
                            if (isViewAttached()) {
                                view.cancelMatch(message != null ? message : String.valueOf(e));
                            }
                        }
                    }));
        }
    }
}
