/*
 * Saves four push-notification settings, each through setSettingAsync under its own key. All four
 * methods follow one pattern: loading is shown at start and hidden at stop, and the matching view
 * toggle is called with the value that was requested. That toggle runs after success and after
 * failure alike, and the error message is not passed to the view.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class CircleMsgPresenterImpl extends CircleMsgContract.CircleMsgPresenter {
    @Override
    public void pushAt(String value) {
        // Saved under the key atMsgPush; the other three methods differ only in key and toggle
        // callback.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("atMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        // Each request shows and hides the indicator on its own, so several
                        // switches flipped in quick succession each bracket their own call.
                        showLoading();
                    }
    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void onSuccess(Optional<Void> data) {
                        // Guarded because the request may finish after the view detaches.
                        if (isViewAttached()) {
                            view.toggleCircleAt(value);
                        }
                    }
    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // Failure also reports the requested value, so the toggle the view
                            // receives matches what was asked for, whatever the server answered.
                            view.toggleCircleAt(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushComment(String value) {
        // Same flow as pushAt under the commentMsgPush key.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("commentMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void onSuccess(Optional<Void> data) {
                        if (isViewAttached()) {
                            view.toggleCircleComment(value);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // As in pushAt, an error still echoes the requested value to the
                            // comment toggle.
                            view.toggleCircleComment(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushLike(String value) {
        // Same flow under the likeMsgPush key.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("likeMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void onSuccess(Optional<Void> data) {
                        if (isViewAttached()) {
                            view.toggleCircleLike(value);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // An error still echoes the requested value to the like toggle.
                            view.toggleCircleLike(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushNotice(String value) {
        // Same flow under the circleMsgPush key, backing the notice toggle.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("circleMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void onSuccess(Optional<Void> data) {
                        if (isViewAttached()) {
                            view.toggleCircleNotice(value);
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            // An error still echoes the requested value to the notice toggle.
                            view.toggleCircleNotice(value);
                        }
                    }
                }));
    }
}
