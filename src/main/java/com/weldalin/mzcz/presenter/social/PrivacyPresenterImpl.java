/*
 * Backs the privacy screen with two independent requests. loadBlacklistCount fetches the current
 * user's blacklist count and gives the view the number, or 0 with a message on error.
 * setHideBrowse sends the hideBrowseCircle setting to the server and mirrors it into the locally
 * stored AppSetup. It reports the requested value back to the view whether the request succeeds or
 * fails.
 */
package com.weldalin.mzcz.presenter.social;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.dto.blacklist.FindBlacklistCount;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;


public class PrivacyPresenterImpl extends PrivacyContract.PrivacyPresenter{
    @Override
    public void loadBlacklistCount() {
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchBlacklistCount(SessionManager.getSelf().uuid)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<FindBlacklistCount>() {
                    @Override
                    public void onSuccess(FindBlacklistCount data) {
                        if (!isViewAttached()){
                            return;
                        }
                        view.getBlackListNum(data.count,null);
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()){
                            // The count passed on error is 0, so only the message tells a failure
                            // apart from an empty blacklist.
                            view.getBlackListNum(0,errorMessage);
                        }
                    }

                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }
                }));
    }

    @Override
    public void setHideBrowse(String hide) {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setSettingAsync("hideBrowseCircle", (Object) hide), this))
                .doOnNext((io.reactivex.functions.Consumer<Optional>) response -> {
                    AppSetup setup = SetupRepository.loadAppSetup();
                    setup.hideBrowseCircle = hide;
                    SetupRepository.saveAppSetup(setup);
                }).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {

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
                if (isViewAttached()) view.setHide(hide,null);
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                // The view receives the requested value on failure too, so it must check the
                // message to know the setting did not change.
                if (isViewAttached()) view.setHide(hide,errorMessage);
            }
        }));
    }
}
