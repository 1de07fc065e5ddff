/*
 * Fetches recommended circles page by page and follows or unfollows circles, reporting each
 * outcome to the view. Every request is wrapped with applySchedulers and bindLifecycle. Follow and
 * unfollow show the loading indicator while they run. hasNextPage, set from the last successful
 * page, decides whether a page after 1 is requested at all.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class RecommendCirclePresenter extends RecommendCircleContract.Presenter {

    /**
     * False at first, so only page 1 can be requested until a result reports another page.
     */
    private boolean hasNextPage;
    /**
     * Not filled in this class; it is the empty page returned once paging has ended.
     */
    private PageList<CircleHomeItemVo> circles = new PageList<>();

    @Override
    public void cancelFocusTagStatus(long id) {
        // A null error passed to cancelFocusTagStatusResult means the unfollow succeeded.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().unfollowCircle(id)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        // start and stop pair showLoading with hideLoading around the request.
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void data) {
                        view.cancelFocusTagStatusResult(null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.cancelFocusTagStatusResult(error);
                    }
                }));
    }

    @Override
    public void addFocusTags(long id) {
        // Same flow as unfollow, reporting through addFocusTagsResult instead.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().followCircle(id)))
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
                        view.addFocusTagsResult(null);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        view.addFocusTagsResult(error);
                    }
                }));
    }

    @Override
    public void getRecommendCircle(long toId,int page) {
        // For example, after page 2 returns hasNextPage false, a call for page 3 makes no request
        // and gives the view the empty page, while a call for page 1 always requests.
        if (this.hasNextPage || page == 1) {
            bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchRecommendedCircles(toId,page,true)))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        @Override
                        public void onSuccess(PageList<CircleHomeItemVo> data) {
                            // Paging state is updated before the view is notified, so a next-page
                            // call made from the callback sees it.
                            hasNextPage = data.hasNextPage;
                            view.getRecommendCircleResult(data, null);
                        }

                        @Override
                        public void onError(Throwable t, String error) {
                            view.getRecommendCircleResult(null, error);
                        }
                    }));
        } else {
            // No next page is known, so the view gets the empty page with a null error.
            view.getRecommendCircleResult(circles, null);
        }
    }

}
