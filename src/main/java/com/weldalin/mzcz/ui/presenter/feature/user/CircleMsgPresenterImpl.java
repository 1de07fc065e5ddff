package com.weldalin.mzcz.ui.presenter.feature.user;

import com.sellarel.fdroid.mvp.model.api.bean.d_2;
import com.sellarel.fdroid.mvp.model.api.bean.f_2;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class CircleMsgPresenterImpl extends CircleMsgContract.CircleMsgPresenter {
    @Override
    public void pushAt(String value) {
        bindLifecycle(withPresenter(MzczApiService.getInstance().setSettingAsync("atMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().subscriber(new d_2<f_2<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void a(f_2<Void> data) {
                        if (isActive()) {
                            view.toggleCircleAt(value);
                        }
                    }
    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.toggleCircleAt(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushComment(String value) {
        bindLifecycle(withPresenter(MzczApiService.getInstance().setSettingAsync("commentMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().subscriber(new d_2<f_2<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void a(f_2<Void> data) {
                        if (isActive()) {
                            view.toggleCircleComment(value);
                        }
                    }
                    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.toggleCircleComment(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushLike(String value) {
        bindLifecycle(withPresenter(MzczApiService.getInstance().setSettingAsync("likeMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().subscriber(new d_2<f_2<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void a(f_2<Void> data) {
                        if (isActive()) {
                            view.toggleCircleLike(value);
                        }
                    }
                    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.toggleCircleLike(value);
                        }
                    }
                }));
    }
    
    @Override
    public void pushNotice(String value) {
        bindLifecycle(withPresenter(MzczApiService.getInstance().setSettingAsync("circleMsgPush", (Object) value), this))
                .subscribe(MzczApiService.getInstance().subscriber(new d_2<f_2<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    
                    @Override
                    public void a(f_2<Void> data) {
                        if (isActive()) {
                            view.toggleCircleNotice(value);
                        }
                    }
                    
                    @Override
                    public void a(Throwable e, String message) {
                        if (isActive()) {
                            view.toggleCircleNotice(value);
                        }
                    }
                }));
    }
}
