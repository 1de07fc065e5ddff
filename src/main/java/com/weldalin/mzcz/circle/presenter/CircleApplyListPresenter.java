/*
 * Loads the signed-in user's circle applications page by page and lets the user delete or recall
 * one, forwarding each outcome to the attached view. Paging is gated by the hasNextPage flag,
 * which only a successful page response updates, so a request beyond page 1 reaches the server
 * only after the previous response reported more pages. Delete and recall show a loading indicator
 * while they run and list fetches do not, and every request callback checks isViewAttached before
 * touching the view.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * 申请标列表
 *
 **/
public class CircleApplyListPresenter extends CircleApplyContract.CircleApplyPresenter {

    /**
     * Starts false, so until a page loads only page 1 is fetched; every successful page overwrites
     * it and an error leaves it unchanged, so after a failure the previous answer still gates
     * paging.
     */
    private boolean hasNextPage;

    @Override
    public void listApplies(int pageIndex) {
        // Page 1 always loads, and a later page loads only if the last response said more exist.
        // Example: after a response with hasNextPage false, listApplies(3) sends no request.
        if (hasNextPage || pageIndex == 1) {
            // The request carries the signed-in user's uuid and is bound to the DESTROY activity
            // event, and its results are observed on the Android main thread so the callbacks
            // below can update the view.
            bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchCircleApplies(SessionManager.getSelf().uuid, pageIndex)), ActivityEvent.DESTROY)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleApplyListDto>>() {
                        // start and stop are left empty, so page loads show no loading indicator.
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        @Override
                        public void onSuccess(PageList<CircleApplyListDto> dto) {
                            if (isViewAttached()) {
                                // Stored only while the view is attached, so a response that
                                // arrives after detach does not change the paging gate.
                                hasNextPage = dto.hasNextPage;
                                view.circleApplyListResult(dto.list, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String msg) {
                            if (isViewAttached()) {
                                view.circleApplyListResult(null, msg);
                            }
                        }
                    }));
        } else {
            // Past the last page the view still gets a result, an empty immutable list with a null
            // message, so it can end its load-more state without a network call.
            view.circleApplyListResult(Collections.emptyList(), null);
        }
    }

    @Override
    public void deleteApply(Integer applyId) {
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().deleteApply(applyId), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.deleteCircleApplyResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.deleteCircleApplyResult(msg);
                        }
                    }

                    // The loading indicator stays up from subscription until the delete request
                    // ends, whether it succeeds or fails.
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }
                }));
    }

    @Override
    public void recallApply(Integer applyId) {
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().recallCircleApply(applyId), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<CircleApplyListDto>() {
                    @Override
                    public void onSuccess(CircleApplyListDto circleApplyListDto) {
                        if (isViewAttached()) {
                            // The recalled application comes back from the server and is handed to
                            // the view with a null message.
                            view.recallCircleApplyResult(circleApplyListDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.recallCircleApplyResult(null, msg);
                        }
                    }

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }
                }));
    }
}
