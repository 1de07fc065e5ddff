/*
 * Sends a ban request for one member of a group and reports through setMemberBannedInfo, with null
 * on success or the error message on failure. A loading indicator is shown meanwhile.
 */
package com.weldalin.mzcz.group.notice;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MemberBanPresenter extends MemberBanContract.Presenter {
    @Override
    public void setMemberBanned(String groupCode, String userId, int time) {
        // userId comes before groupCode in the banMember call, the reverse of this method's order,
        // and time is passed unchanged. Here applySchedulers is applied before bindUntilEvent, the
        // opposite nesting to GroupConfigPresenter.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().banMember(userId, groupCode, time)), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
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
                            view.setMemberBannedInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.setMemberBannedInfo(msg);
                        }
                    }
                }));
    }
}
