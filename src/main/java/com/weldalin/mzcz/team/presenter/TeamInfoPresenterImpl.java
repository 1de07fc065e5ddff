/*
 * Implements the team profile screens. The icon list and the info update are Rx calls bound to the
 * presenter and ended at the activity's DESTROY event. Team creation runs as a background IO task
 * because it may first upload a local image synchronously and then create the team with the
 * returned URL. On success the wallet is synced and the view gets the new team's code. Failures
 * pass the error message instead. The view is called only while it is attached.
 */
package com.weldalin.mzcz.team.presenter;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.dto.TeamIconDto;
import com.weldalin.mzcz.activity.bean.dto.TeamInfoDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class TeamInfoPresenterImpl extends TeamInfoContract.TeamInfoPresenter {

    @Override
    public void getGuildIcons() {
        // Fetches the icon list with no loading indicator, since start and stop are empty.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getTeamIcons(), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<TeamIconDto>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(TeamIconDto teamIconDto) {
                        if (isViewAttached()) {
                            view.getGuildIconList(teamIconDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.getGuildIconList(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void createTeam(String teamName, String intro, String teamIcon, Long activityId) {
        new BackgroundTask<TeamInfoDto>() {
            @Override
            public TeamInfoDto task() throws Exception {
                String imageUrl = teamIcon;
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                    imageUrl = MzczApiService.getInstance().uploadImageSync(new File(teamIcon)).imageUrl;
                }
                // The service takes the image before the intro, which differs from this method's
                // parameter order.
                return MzczApiService.getInstance().createTeam(teamName, imageUrl, intro, activityId);
            }
        }.runIO(new BackgroundTask.TaskCallback<TeamInfoDto>() {
            @Override
            public void success(TeamInfoDto teamInfoDto) {
                if (isViewAttached()) {
                    // The wallet sync runs only while the view is attached, and before the view
                    // gets the new code.
                    SessionManager.syncWallet();
                    view.create(teamInfoDto.teamCode, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the view gets no team code and the exception's message.
                    view.create(null, e.getMessage());
                }
            }

            @Override
            public void start() {
                // Loading covers both the optional upload and the create call, because both run
                // inside the one task.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }

    @Override
    public void updateTeamInfo(String teamName, String teamIcon, String teamCode, String intro) {
        bindUntilEvent(
                bindPresenter(
                        MzczApiService.getInstance().updateTeamInfo(teamName, teamCode, teamIcon, intro)
                        , this
                ),
                ActivityEvent.DESTROY
        )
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
                    public void onSuccess(Void vo) {
                        if (isViewAttached()) {
                            // A null message tells the view the update succeeded.
                            view.teamInfoUpdateResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.teamInfoUpdateResult(msg);
                        }
                    }
                }));
    }
}
