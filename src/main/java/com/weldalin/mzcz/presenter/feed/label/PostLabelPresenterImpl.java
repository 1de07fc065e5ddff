/*
 * Loads the detail of a post label and changes whether the user follows it. The detail comes from
 * a blocking service call inside a BackgroundTask started with runIO, and is then copied field by
 * field into a display object. Following goes through an Rx request bound to the presenter's
 * lifecycle. Both show a loading indicator from start to stop and reach the view only while it is
 * attached.
 */
package com.weldalin.mzcz.presenter.feed.label;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PostLabelDto;
import com.weldalin.mzcz.data.bean.vo.PostLabelDetailVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import common.helper.async.task.BackgroundTask;

public class PostLabelPresenterImpl extends PostLabelContract.PostLabelPresenter {

    @Override
    public void loadLabelDetail(long labelId) {
        new BackgroundTask<PostLabelDetailVo>() {
            @Override
            public PostLabelDetailVo task() throws Exception {
                PostLabelDto dto = MzczApiService.getInstance().fetchPostLabel(labelId);
                PostLabelDetailVo vo = new PostLabelDetailVo();
                vo.id = dto.id;
                vo.name = dto.tagName;
                vo.viewCnt = dto.readCount;
                vo.followCnt = dto.focusNum;
                vo.referenceCnt = dto.joinCount;
                vo.followStatus = dto.facusStatus;
                // A status of 0 marks the label as forbidden; any other value leaves it allowed.
                vo.forbidden = 0 == dto.status;
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<PostLabelDetailVo>() {
            @Override
            public void success(PostLabelDetailVo result) {
                if (isViewAttached()) view.showLabelDetail(result, null);
            }

            @Override
            public void fail(Throwable e) {
                // The exception's message is passed as it is and can be null, so the view may get
                // null for both the detail and the error.
                if (isViewAttached()) view.showLabelDetail(null, e.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void followLabel(long labelId, boolean follow) {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().toggleFollow(labelId, follow)))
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
                    public void onSuccess(Void result) {
                        // Both outcomes echo the requested follow value, so the view tells them
                        // apart by the error argument.
                        if (isViewAttached()) view.showFollowResult(follow, null);
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) view.showFollowResult(follow, msg);
                    }
                }));
    }
}
