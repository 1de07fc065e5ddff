/*
 * Loads the circles the user follows page by page and lets the user follow or unfollow one by id,
 * passing each result straight to the view. The query, including the page to fetch, comes entirely
 * from the caller's params map; pageIndex only decides, together with the hasNextPage flag from
 * the last successful response, whether a request is made. Unlike the other presenters here, its
 * callbacks call the view without checking whether it is still attached.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.Map;

/**
 * 已关注的标列表
 *
 **/
public class UserFocusCirclePresenter extends FocusCircleContract.Presenter {

    /**
     * Handed to the view when no further page exists; it is created once and this class never
     * reassigns or fills it.
     */
    private PageList<CircleHomeItemVo> focusCirclePage = new PageList<>();
    /**
     * False until a page loads, so only pageIndex 1 can trigger a request before then; each
     * successful response overwrites it.
     */
    private boolean hasNextPage;

    @Override
    public void cancelFocusTagStatus(long id) {
        // The unfollow request shows the loading indicator until it ends and reports a null
        // message on success or the error text on failure.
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
                        view.cancelFocusTagStatusResult(null);
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        view.cancelFocusTagStatusResult(msg);
                    }
                }));
    }

    @Override
    public void queryUserFocusCircleSimpInfo(Map<String, Object> params, int pageIndex) {
        // The page actually fetched is whatever params holds, so a caller that bumps pageIndex
        // must update params to match.
        if (hasNextPage || pageIndex == 1) {
            bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchFollowedCircles(params)))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        // The whole page object, not just its list, goes to the view, so it also
                        // sees hasNextPage.
                        @Override
                        public void onSuccess(PageList<CircleHomeItemVo> o) {
                            hasNextPage = o.hasNextPage;
                            view.queryUserFocusCircleSimpInfoResult(o, null);
                        }

                        @Override
                        public void onError(Throwable e, String msg) {
                            view.queryUserFocusCircleSimpInfoResult(null, msg);
                        }
                    }));
        } else {
            // Past the last page the view receives the unchanged field page with a null message
            // instead of a network result.
            view.queryUserFocusCircleSimpInfoResult(focusCirclePage, null);
        }
    }

    @Override
    public void addFocusTags(long tagId) {
        // Follow mirrors unfollow, showing the loading indicator for the request's duration.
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
                        view.addFocusTagsResult(null);
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        view.addFocusTagsResult(msg);
                    }
                }));
    }
}
