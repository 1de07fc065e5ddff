/*
 * Subscribes to caller-built request Observables for the group message list and for agreeing to or
 * refusing an application, and delivers each outcome to the view on the main thread. Agree and
 * refuse call showLoading in start and hideLoading in stop, while list loads do nothing there. The
 * hasMore field carries paging state from one loadGroupMessageList call to the next.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.Collections;

/**
 * Describe:群消息列表实现
 */
public class GroupMessagePresenterImpl extends GroupMessageContract.Presenter {
    /**
     * Set from hasNextPage of the last successful list response. It starts false, so only page 1
     * is fetched until a response says more pages exist, and errors leave it unchanged.
     */
    private boolean hasMore;

    @Override
    public void agreeGroupApply(Observable<GroupResultDto> flowable) {
        bindLifecycle(applySchedulers(flowable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupResultDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupResultDto result) {
                        if (!isViewAttached()) return;

                        view.groupApplyAgreement(result, null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.groupApplyAgreement(null, message);
                    }
                }));
    }

    @Override
    public void refuseGroupApply(Observable<Void> flowable) {
        bindLifecycle(applySchedulers(flowable))
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onSuccess(Void data) {
                        if (!isViewAttached()) return;

                        // Refusing has no payload, so a null message alone signals success and a
                        // non-null one signals failure.
                        view.groupApplyRefuse(null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.groupApplyRefuse(message);
                    }
                }));
    }

    @Override
    public void loadGroupMessageList(Observable<PageList<GroupNotifyListDto>> flowable, int page) {
        // Any page other than 1 is skipped when the previous success reported no next page, and
        // the view gets an empty list with a null message instead. Example: page 1 returns
        // hasNextPage false, and a later call with page 2 never subscribes to flowable.
        if (page != 1 && !hasMore) {
            view.getGroupMessageList(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(flowable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<GroupNotifyListDto>>() {

                    @Override
                    public void onSuccess(PageList<GroupNotifyListDto> data) {
                        if (!isViewAttached()) return;

                        // Stored before the view is notified, so a load started from inside
                        // getGroupMessageList already sees the new value. data.list is passed on
                        // as it is, even when empty.
                        hasMore = data.hasNextPage;
                        view.getGroupMessageList(data.list, null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.getGroupMessageList(null, message);
                    }

                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                }));
    }

}
