/*
 * Implements the follow and detail presenter with MzczApiService. Follow, unfollow, online status
 * and recommendations subscribe to RxJava streams wrapped by the API service. The circle detail is
 * fetched with a blocking call inside a BackgroundTask. A successful detail load chains into a
 * recommendation request, so the view receives getCircleDetailInfoResult first and
 * getRecommendCircleResult afterwards.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleOnlineInfoVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.helper.async.task.BackgroundTask;

/**
 * <p>
 * Description: 圈子关注与详情
 */
public class CircleFocusPresenterImpl extends CircleFocusContract.CircleFocusPresenter {
    /**
     * The follow request is bound with bindUntilEvent to ActivityEvent.DESTROY, so its
     * subscription is disposed when the activity is destroyed. Loading is shown for its duration,
     * and a null message tells the view it succeeded.
     */
    @Override
    public void addFocusTags(long circleId) {
        // 执行网络请求
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().followCircle(circleId)), ActivityEvent.DESTROY)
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
                        if (isViewAttached()) {
                            view.addFocusTagsResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        if (isViewAttached()) {
                            view.addFocusTagsResult(msg);
                        }
                    }
                }));
    }

    /**
     * Unfollow mirrors addFocusTags but binds with bindLifecycle. The view gets null on success or
     * the error message on failure.
     */
    @Override
    public void cancelFocusTagStatus(long circleId) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().unfollowCircle(circleId)))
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
                        if (isViewAttached()) {
                            view.cancelFocusTagStatusResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        if (isViewAttached()) {
                            view.cancelFocusTagStatusResult(msg);
                        }
                    }
                }));
    }

    @Override
    public void getCircleDetailInfo(long circleId) {
        // The detail is fetched with a blocking call inside a BackgroundTask rather than an Rx
        // stream, and no loading indicator is shown for it.
        new BackgroundTask<CircleHomeItemVo>() {

            @Override
            public CircleHomeItemVo task() throws Exception {
                return MzczApiService.getInstance().fetchCircleHome(circleId);
            }
        }.runIO(new BackgroundTask.TaskCallback<CircleHomeItemVo>() {
            @Override
            public void success(CircleHomeItemVo list) {
                if (isViewAttached()) {
                    view.getCircleDetailInfoResult(list, null);
                    // Recommendations are requested only after the detail has reached an attached
                    // view. The circle id is passed as the category id, with 0 as the size.
                    getRecommendCircle(circleId,0);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // t.getMessage() can be null, so the view may receive null for both info and
                    // msg.
                    view.getCircleDetailInfoResult(null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void queryCircleOnlineInfo(long circleId) {
        // The subscriber overrides only onSuccess and onError and makes no showLoading call for
        // the status query.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchCircleOnline(circleId)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<QueryCircleOnlineInfoVo>() {
                    @Override
                    public void onSuccess(QueryCircleOnlineInfoVo data) {
                        if (isViewAttached()) {
                            view.queryCircleOnlineInfoResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            view.queryCircleOnlineInfoResult(null, error);
                        }
                    }
                }));
    }

    @Override
    public void getRecommendCircle(long categoryId,int size) {
        // Only categoryId comes from the arguments. The page is fixed at 1 and the boolean at
        // false.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchRecommendedCircles(categoryId,1,false)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<PageList<CircleHomeItemVo>>() {
                    @Override
                    public void onSuccess(PageList<CircleHomeItemVo> data) {
                        if (isViewAttached()) {
                            view.getRecommendCircleResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            view.getRecommendCircleResult(null, error);
                        }
                    }
                }));
    }
}
