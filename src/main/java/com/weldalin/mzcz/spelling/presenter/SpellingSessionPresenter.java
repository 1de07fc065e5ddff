/*
 * Leaves the current regular spelling room. onLoadStart caches the game held by
 * SpellingController, and loadData asks the server to leave using that game's title, showing
 * loading while the request runs.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class SpellingSessionPresenter extends LoadContract.Presenter {
    /**
     * Set only in onLoadStart and read by loadData, so onLoadStart must run first.
     */
    private RegularSpellingRoom spellingConfig;

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        // The cast requires the controller's current game to be a RegularSpellingRoom; any other
        // type throws ClassCastException here.
        spellingConfig = (RegularSpellingRoom) SpellingController.getInstance().getGame();
    }

    @Override
    public void loadData() {
        bindLifecycle(bindPresenter(MzczApiService.getInstance().leaveRoomAsync(spellingConfig.getTitle()), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        // Errors are shown to the user as text, while success does nothing beyond
                        // hiding the loading indicator.
                        if (isViewAttached()) view.showText(msg);
                    }

                    @Override
                    public void onSuccess(Void data) {
                    }
                }));
    }
}
