/*
 * Sends guild member requests and reports each result to the view. updateMemberConfig builds its
 * request through MzczApiService, while addGroupMember subscribes to an observable that the caller
 * supplies. Both bind to the presenter, end at the activity's DESTROY event, move results to the
 * main thread and wrap the subscriber through wrapSubscriber. The subscriber shows loading in
 * start and hides it in stop.
 */
package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GuildMemberConfigPresenter extends GuildMemberConfigContract.Presenter {

    @Override
    public void updateMemberConfig(GroupUpdateMemberConfigParams params) {
        // observeOn puts the view callbacks on the main thread, and bindUntilEvent with
        // ActivityEvent.DESTROY ends the subscription when the activity is destroyed.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().updateGuildMemberConfig(params), this), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupUpdateConfigDto>() {
                    @Override
                    public void start() {
                        GuildMemberConfigPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GuildMemberConfigPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupUpdateConfigDto data) {
                        // A null error is the success signal; the returned GroupUpdateConfigDto
                        // itself is not passed on.
                        if (GuildMemberConfigPresenter.this.isViewAttached()) view.onMemberConfigUpdated(null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (GuildMemberConfigPresenter.this.isViewAttached()) view.onMemberConfigUpdated(error);
                    }
                }));
    }

    @Override
    public void addGroupMember(io.reactivex.Observable<GroupResultDto> groupResultDtoObservable) {
        // The caller's observable gets the same binding and main-thread delivery as
        // updateMemberConfig.
        bindUntilEvent(bindPresenter(groupResultDtoObservable, this), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupResultDto>() {
                    @Override
                    public void start() {
                        GuildMemberConfigPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        GuildMemberConfigPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupResultDto data) {
                        if (GuildMemberConfigPresenter.this.isViewAttached()) view.addGroupMemberResult(data, null);
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        // Data is null on error, so the view tells the outcomes apart by which
                        // argument is set.
                        if (GuildMemberConfigPresenter.this.isViewAttached()) view.addGroupMemberResult(null, error);
                    }
                }));
    }
}
