/*
 * Implements the join contract with two calls through MzczApiService. Each call is bound to the
 * presenter and to the activity's DESTROY event, observed on the main thread, and subscribed
 * through the service's wrapped subscriber, which shows loading on start and hides it on stop.
 * Success reaches the view as (result, null) and failure as (null, msg), and only while the view
 * is attached.
 */
package com.weldalin.mzcz.team.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.activity.bean.dto.TeamApplyDetailDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TeamApplyPresenterImpl extends TeamApplyContract.TeamApplyPresenter {

    @Override
    public void applyToTeam(String teamCode, String applyReason) {
        // The DESTROY binding ends the request when the activity is destroyed. observeOn moves the
        // callbacks to the main thread because they touch the view.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().applyJoinTeam(teamCode, applyReason), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupResultDto>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(GroupResultDto result) {
                        // isViewAttached() keeps a view that detached while the request was in flight
                        // from being called.
                        if (isViewAttached()) {
                            view.applyResult(result, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            // The null result with a non-null message is how the view tells a
                            // failed application from a successful one.
                            view.applyResult(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void getTeamInfo(String teamCode) {
        // Same pipeline as applyToTeam, for the team's apply detail.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getTeamApplyDetail(teamCode), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TeamApplyDetailDto>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(TeamApplyDetailDto teamApplyDetailDto) {
                        if (isViewAttached()) {
                            view.getTeamInfoResult(teamApplyDetailDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            // On failure the view gets no detail, only the message.
                            view.getTeamInfoResult(null, msg);
                        }
                    }
                }));
    }
}
