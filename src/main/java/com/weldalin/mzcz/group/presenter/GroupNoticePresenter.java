/*
 * Drives the group notice screen: it fetches, deletes and edits a notice through the API service
 * and reports each result back to the view. The two network calls are bound to the activity's
 * DESTROY event and observed on the main thread, while creation runs as a background task. Every
 * request shows a loading indicator on start and hides it on stop. Every result is delivered only
 * while the view is still attached, and null error text marks success. onLoadStart also listens
 * for bus events and hands each one to a group helper.
 */
package com.weldalin.mzcz.group.presenter;

import common.helper.async.task.BackgroundTask;

import common.helper.app.util.RxBus;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupNoticePresenter extends GroupNoticeContract.Presenter {

    /**
     * 订阅事件,界面销毁时自动解除
     */
    @Override
    public void onLoadStart() {
        // Casts the view to FDActivity, so the view must be one or the cast fails; the
        // subscription ends when that activity is destroyed, and each MessageEvent is passed with
        // the view to GroupHelper.finishIfGroupMissing on the main thread.
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> GroupHelper.finishIfGroupMissing(view, e)));
    }

    @Override
    public void deleteNotice(String noticeId) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().deleteGuildNotice(noticeId), this),
                ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // The response can arrive after the screen has detached, so the view
                        // callback is skipped when the view is no longer attached.
                        if (isViewAttached()) {
                            view.deleteGroupNoticeResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorText) {
                        if (isViewAttached()) {
                            view.deleteGroupNoticeResult(errorText);
                        }
                    }
                }));
    }

    @Override
    public void getNoticeDetail(String noticeId) {
        // The view tells the outcomes apart by which argument is null: the notice on success, the
        // error text on failure.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchGroupNotice(noticeId), this),
                ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupNoticeDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupNoticeDto noticeDto) {
                        if (isViewAttached()) {
                            view.getGroupNoticeDetailResult(noticeDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorText) {
                        if (isViewAttached()) {
                            view.getGroupNoticeDetailResult(null, errorText);
                        }
                    }
                }));
    }

    @Override
    public void createNotice(GroupEditNoticeParams params) {
        new BackgroundTask<Optional<String>>() {
            @Override
            public Optional<String> task() throws Exception {
                MzczApiService.getInstance().editNotice(params);
                // The return value of editNotice is not used; the Optional holds null, and
                // reaching this line only means editNotice returned without throwing.
                return new Optional<String>(null);
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<String>>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(Optional<String> s) {
                if (isViewAttached()) {
                    // Echoes the announcement from the request parameters, not anything read back
                    // from the server.
                    view.createGroupNoticeResult(params.announcement, null);
                }
            }

            @Override
            public void onError(Throwable e, String errorText) {
                if (isViewAttached()) {
                    view.createGroupNoticeResult(null, errorText);
                }
            }
        }), view);
    }
}
