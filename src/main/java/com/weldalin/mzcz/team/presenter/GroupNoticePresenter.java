/*
 * Drives the group-notice screen: once loading starts, it listens on RxBus for MessageEvents and
 * hands each one to GroupHelper.finishIfGroupMissing with the view. It issues three API requests;
 * each is wrapped by bindPresenter, bound until the activity's DESTROY event and observed on the
 * main thread. Every request shows loading on start, hides it on stop and passes either a result
 * or errMsg to the matching view callback. The view must be an FDActivity, because onLoadStart
 * casts it to one.
 */
package com.weldalin.mzcz.team.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;
import common.helper.app.util.RxBus;

/**
 * Each request is bound to the activity's DESTROY event. Every callback reaches the view only when
 * isViewAttached() is true, so nothing is delivered to the view otherwise.
 */
public class GroupNoticePresenter extends GroupNoticeContract.GroupNoticeBasePresenter {

    /**
     * Casting view to FDActivity throws ClassCastException if the view is not that activity; the
     * subscription is registered with RxBus and ends on DESTROY.
     */
    @Override
    public void onLoadStart() {
        // observeOn puts finishIfGroupMissing on the main thread, whatever thread posted the
        // event.
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<MessageEvent>) event ->
                        GroupHelper.finishIfGroupMissing((GroupView) view, event))
        );
    }

    @Override
    public void deleteGroupNotice(String teamId) {
        // deleteTeamNotice yields Void, so success is reported as deleteGroupNoticeResult(null)
        // and failure as deleteGroupNoticeResult(errMsg).
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().deleteTeamNotice(teamId),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<Void>() {
                    // start and stop wrap the request with showLoading and hideLoading, the same
                    // as the other two requests here.
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            GroupNoticePresenter.this.view.deleteGroupNoticeResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            GroupNoticePresenter.this.view.deleteGroupNoticeResult(errMsg);
                        }
                    }

                }));
    }

    @Override
    public void getGroupNoticeDetail(String teamId) {
        // On success the view gets (result, null); on failure it gets (null, errMsg).
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().fetchTeamNotify(teamId),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<TeamNotifyDto>() {
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(TeamNotifyDto result) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            GroupNoticePresenter.this.view.getGroupNoticeDetailResult(result, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            GroupNoticePresenter.this.view.getGroupNoticeDetailResult(null, errMsg);
                        }
                    }
                }));
    }

    @Override
    public void createGroupNotice(String teamId, String noticeDesc) {
        // Creating a notice calls updateTeamNotice with the team id and text.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().updateTeamNotice(teamId, noticeDesc),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            // On success the view gets back the same noticeDesc it sent, not data
                            // returned by the server.
                            GroupNoticePresenter.this.view.createGroupNoticeResult(noticeDesc, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.isViewAttached()) {
                            // On failure the text is replaced by null, and errMsg carries the
                            // reason.
                            GroupNoticePresenter.this.view.createGroupNoticeResult(null, errMsg);
                        }
                    }
                }));

    }
}
