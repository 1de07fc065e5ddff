/*
 * Keeps the notice screen in step with notice status changes, and clears every notice on request.
 * onLoadStart subscribes to NoticeStatusEvent on the bus and forwards each status to the view on
 * the main thread until the activity is destroyed. clearNotices runs off the main thread: it marks
 * all notices read on the server, zeroes the three local counters, and broadcasts the status. The
 * view then learns of success or failure through clean, with a null or non-null error.
 */
package com.weldalin.mzcz.message.notice;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

public class NoticeStatusPresenter extends NoticeContract.NoticeCleanPresenter {
    
    @Override
    public void onLoadStart() {
        // 注册事件
        Disposable ds = RxBus.getDefault()
            .toObservable(NoticeStatusEvent.class)
            .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<NoticeStatusEvent>) event -> {
                if (isViewAttached()) {
                    view.refreshNoticeStatus(event.status);
                }
            });
        RxBus.addSubscription(ds);
    }
    
    @Override
    public void clearNotices() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The network check and the server call come before the local resets. If either
                // throws, the counters stay unchanged and onError passes the message to the view.
                NetworkUtils.checkNetwork();
                MzczApiService.getInstance().markAllNoticesRead();
                // 重置计数
                NoticeUtils.setAtCount(0);
                NoticeUtils.setCommentCount(0);
                NoticeUtils.setLikeCount(0);
                // 广播消息
                NoticeUtils.postStatus();
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }
    
            @Override
            public void stop() {
                hideLoading();
            }
    
            @Override
            public void onSuccess(VoidResult result) {
                if (isViewAttached()) {
                    // A null error signals that the clear succeeded.
                    view.clean(null);
                }
            }
    
            @Override
            public void onError(Throwable t, String error) {
                if (isViewAttached()) {
                    view.clean(error);
                }
            }
        }));
    }
}
