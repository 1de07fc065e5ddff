/*
 * Loads the circles filed under one tag in pages of 20 and lets the user follow or unfollow by id,
 * reporting each result to the attached view. The hasNextPage flag, set only by successful page
 * loads, decides whether a page past the first is requested at all. Follow and unfollow show a
 * loading indicator; page loads do not.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.Collections;

public class FocusTagPresenter extends FocusTagContract.FocusTagContractPresenter {

    /**
     * False until a page arrives, so only page 1 can be requested before then; it is shared by
     * every tag, so changing tagId should restart at page 1.
     */
    private boolean hasNextPage;

    @Override
    public void cancelFocusTagStatus(long id) {
        // Unfollow runs with the loading indicator shown and reports a null message on success or
        // the error text on failure, only while the view is attached.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().unfollowCircle(id)))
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
                    public void onSuccess(Void o) {
                        if (isViewAttached()) {
                            view.cancelFocusTagStatusResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.cancelFocusTagStatusResult(msg);
                        }
                    }
                }));
    }


    @Override
    public void listFocusCircles(int pageIndex, int tagId) {
        // Example: if page 2 came back with hasNextPage false, a call for page 3 sends nothing and
        // the view receives an empty list.
        if (hasNextPage || pageIndex == 1) {
            // The page size is fixed at 20, and tagId selects the classification whose circles are
            // returned.
            bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchCirclesByClassify(pageIndex, 20, tagId)))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {
                        // Empty start and stop keep paging from showing the loading indicator.
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        @Override
                        public void onSuccess(PageList<CircleHomeItemVo> data) {
                            if (isViewAttached()) {
                                // Updated only while the view is attached, so a late response
                                // after detach does not move the paging gate.
                                hasNextPage = data.hasNextPage;
                                view.showFocusCircles(data.list, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String msg) {
                            if (isViewAttached()) {
                                view.showFocusCircles(null, msg);
                            }
                        }
                    }));
        } else {
            // The empty list with a null message tells the view the last page has been reached.
            view.showFocusCircles(Collections.emptyList(), null);
        }
    }

    @Override
    public void addFocusTags(long tagId) {
        // Follow mirrors unfollow: loading indicator for the request's duration and a null message
        // on success.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().followCircle(tagId)))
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
                    public void onSuccess(Void o) {
                        if (isViewAttached()) {
                            view.addFocusTagsResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.addFocusTagsResult(msg);
                        }
                    }
                }));
    }
}
