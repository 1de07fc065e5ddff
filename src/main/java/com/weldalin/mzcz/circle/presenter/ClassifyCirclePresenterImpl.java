/*
 * Loads the circles of one category page by page, and follows or unfollows circles from that list.
 * All requests go through MzczApiService Rx streams bound until ActivityEvent.DESTROY. A hasMore
 * flag, taken from the last page response, decides whether a later page is requested at all.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * <p>
 * Description: 圈子分类
 */
public class ClassifyCirclePresenterImpl extends ClassifyCircleContract.ClassifyCirclePresenter {
    /**
     * Handed to the view in place of a network result once paging has ended.
     */
    private PageList<CircleHomeItemVo> circleList = new PageList<>();
    /**
     * Starts false and is set only from hasNextPage of a successful response. Until the first
     * success, only page 1 is fetched.
     */
    private boolean hasMore;
    @Override
    public void queryCircleListByClassifyType(int page, int size, int type) {
        // For example, after a response with hasNextPage false, a call for page 3 returns at once,
        // while a call for page 1 still goes to the network.
        if (!hasMore && page != 1) {
            view.queryCircleListByClassifyTypeResult(circleList, null);
            return;
        }
        // The list request has empty start and stop hooks, so paging shows no loading indicator.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchCirclesByClassify(page,size,type)), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(PageList<CircleHomeItemVo> data) {
                        // hasMore is updated before the view is called, so a next-page request
                        // made from inside the callback already sees the new value.
                        hasMore = data.hasNextPage;
                        view.queryCircleListByClassifyTypeResult(data, null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        view.queryCircleListByClassifyTypeResult(null, error);
                    }
                }));
    }

    /**
     * Follow and unfollow show loading for their duration. They report null on success or the
     * error message on failure.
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
                            view.addFocusTagsResult(null);
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                            view.addFocusTagsResult(msg);
                    }
                }));
    }

    @Override
    public void cancelFocusTagStatus(long circleId) {
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().unfollowCircle(circleId)), ActivityEvent.DESTROY)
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
                        view.cancelFocusTagStatusResult(null);
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        view.cancelFocusTagStatusResult(msg);
                    }
                }));
    }
}
