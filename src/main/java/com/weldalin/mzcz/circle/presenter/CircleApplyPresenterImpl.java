/*
 * Implements the circle application presenter on top of MzczApiService. Circle type lookup and
 * name checks subscribe to RxJava streams passed through applySchedulers and the lifecycle
 * binding. Save and update run as BackgroundTask jobs through runIO, so a local image can be
 * uploaded synchronously before the circle data is sent. Every path reports through the view
 * callback paired with its request, passing null for the message on success and null for the data
 * on failure.
 */
package com.weldalin.mzcz.circle.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSaveParams;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import common.helper.async.task.BackgroundTask;

import java.io.File;
import java.util.List;

/**
 * <p>
 * Description: 申请开设
 */
public class CircleApplyPresenterImpl extends CircleApplyContract2.CircleApplyPresenter {

    @Override
    public void getAllCircleClassify() {
        // The stream goes through applySchedulers and bindLifecycle before subscribing, and
        // wrapSubscriber routes the outcome to onSuccess or to onError with a message. Loading is
        // shown in start and hidden in stop.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchCircleTypes()))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<CircleTypeItemVo>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(List<CircleTypeItemVo> data) {
                        // The view may have gone away while the request ran, so the callback
                        // checks isViewAttached before touching view.
                        if (isViewAttached()) {
                            view.getAllCircleClassifyResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            view.getAllCircleClassifyResult(null, error);
                        }
                    }
                }));
    }

    @Override
    public void saveCircleApply(CircleSaveParams circleSaveParams) {
        // Upload and save run in one task, so the final image URL is known before the save call is
        // made.
        new BackgroundTask<CircleApplyListDto>(){

            @Override
            public CircleApplyListDto task() throws Exception {
                // A circleUrl containing neither "http:" nor "https:" is taken as a local file
                // path. For example, /sdcard/a.jpg is uploaded first, while any value containing
                // https: is sent unchanged.
                if(!circleSaveParams.circleUrl.contains("http:") && !circleSaveParams.circleUrl.contains("https:")){
                    ImageUploadDto imgDto = MzczApiService.getInstance().uploadImageSync(new File(circleSaveParams.circleUrl));
                    // The params object is changed in place, so after this step the caller's
                    // CircleSaveParams holds the uploaded URL instead of the file path.
                    circleSaveParams.circleUrl = imgDto.imageUrl;
                }
                // The save starts only after the upload has returned, because both calls are
                // blocking inside task.
                return MzczApiService.getInstance().saveCircle(circleSaveParams);
            }
        }.runIO(new BackgroundTask.TaskCallback<CircleApplyListDto>() {
            @Override
            public void success(CircleApplyListDto data) {
                if (isViewAttached()) {
                    view.saveApplyCircleInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                // super.fail runs the base callback behaviour first. The view then gets the
                // throwable's message, which can be null.
                super.fail(t);
                if (isViewAttached()) {
                    view.saveApplyCircleInfoResult(null, t.getMessage());
                }
            }

            @Override
            public void start() {
                super.start();
                // Loading is shown after the base start hook and hidden after the base stop hook.
                showLoading();
            }

            @Override
            public void stop() {
                super.stop();
                hideLoading();
            }
        });
    }

    @Override
    public void updateCircleApply(CircleSaveParams circleSaveParams) {
        // Same upload-then-send flow as saveCircleApply, except that the final call is
        // updateCircleApply and results go to updateCircleApplyResult.
        new BackgroundTask<CircleApplyListDto>(){

            @Override
            public CircleApplyListDto task() throws Exception {
                if(!circleSaveParams.circleUrl.contains("http:") && !circleSaveParams.circleUrl.contains("https:")){
                    ImageUploadDto imgDto = MzczApiService.getInstance().uploadImageSync(new File(circleSaveParams.circleUrl));
                    circleSaveParams.circleUrl = imgDto.imageUrl;
                }
                return MzczApiService.getInstance().updateCircleApply(circleSaveParams);
            }
        }.runIO(new BackgroundTask.TaskCallback<CircleApplyListDto>() {
            @Override
            public void success(CircleApplyListDto data) {
                if (isViewAttached()) {
                    view.updateCircleApplyResult(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                super.fail(t);
                if (isViewAttached()) {
                    view.updateCircleApplyResult(null, t.getMessage());
                }
            }

            @Override
            public void start() {
                super.start();
                showLoading();
            }

            @Override
            public void stop() {
                super.stop();
                hideLoading();
            }
        });
    }

    @Override
    public void verifyCircleName(String name) {
        // The name check shows no loading indicator because start and stop are empty. Success
        // passes null to verifyCircleNameResult, and failure passes the error message.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().checkCircleName(name)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(Void data) {
                        view.verifyCircleNameResult(null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            view.verifyCircleNameResult(error);
                        }
                    }
                }));
    }
}
