/*
 * Sends the chosen add-friend permission to the server as the "addFriendAllowType" setting and
 * reports the outcome to the view, showing a loading state from the start to the stop of the
 * request.
 */
package com.weldalin.mzcz.contact.friend;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class AddFriendSettingPresenter extends AddFriendSettingContract.Presenter {

    /**
     * 修改允许添加好友的类型
     */
    @Override
    public void changeAddFriendSetting(String allowType) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance()
                .setSettingAsync("addFriendAllowType", allowType), this))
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
                        // Success echoes the requested allowType with a null error, and failure
                        // passes a null type with the message, so the view tells the two outcomes
                        // apart by which argument is null.
                        if (isViewAttached()) view.changeAddFriendSettingResult(allowType, null);
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) view.changeAddFriendSettingResult(null, errorMsg);
                    }
                }));
    }
}
