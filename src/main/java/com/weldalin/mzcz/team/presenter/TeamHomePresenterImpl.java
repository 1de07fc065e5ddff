/*
 * Implements the team home contract. onLoadStart listens for chat message events on the RxBus for
 * the activity's lifetime and lets GroupHelper finish the screen when an event shows the group is
 * missing. getGuildInfo fetches the home data in a background IO task and saves it locally before
 * giving it to the view. The other operations are Rx network calls bound to the presenter. Results
 * reach the view only while it is attached, with null meaning success and the error message
 * meaning failure. updateGroupMemberInfo also writes the new remind flag to the local team record
 * on success.
 */
package com.weldalin.mzcz.team.presenter;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class TeamHomePresenterImpl extends TeamHomeContract.TeamHomePresenter {

    /**
     * Expects the view to be an FDActivity, since the event subscription is tied to its DESTROY
     * event through that cast.
     */
    @Override
    public void onLoadStart() {
        // 监听聊天消息
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((MessageEvent event) -> {
                    // The null check covers events that arrive after the view is detached. The
                    // GroupView cast holds because TeamHomeView extends GroupView.
                    if (view != null) GroupHelper.finishIfGroupMissing((GroupView) view, event);
                })
        );
    }

    @Override
    public void getGuildInfo(String teamCode) {
        // Fetching and saving run together in the task, so the database write stays off the main
        // thread and the view gets the same object that was stored.
        new BackgroundTask<TeamHomeDto>() {
            @Override
            public TeamHomeDto task() throws Exception {
                TeamHomeDto teamInfoDetailDto = MzczApiService.getInstance().getTeamHome();
                // The save happens inside the task, so the local record is updated even if the
                // view has detached by the time the result arrives.
                TeamInfoManager.getInstance().saveTeamDetailInfoDto(teamInfoDetailDto);
                return teamInfoDetailDto;
            }
        }.runIO(new BackgroundTask.TaskCallback<TeamHomeDto>() {
            @Override
            public void success(TeamHomeDto teamInfoDetailDto) {
                if (isViewAttached()) {
                    view.getGuildInfoResult(teamInfoDetailDto, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base failure handling runs first. The view then gets no data and the
                // exception's message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGuildInfoResult(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void exitTeam(String teamCode) {
        // Exit or disband runs with no loading indicator, since start and stop are empty.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().exitTeam(teamCode), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        if (isViewAttached()) {
                            // A null message tells the view the exit succeeded.
                            view.teamExitResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.teamExitResult(msg);
                        }
                    }
                }));
    }

    @Override
    public void removeMembers(String teamCode, int removeState, List<String> uidList) {

        // Note the argument order: the service takes the uid list before removeState, the reverse
        // of this method's parameters.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().removeTeamMembers(teamCode, uidList, removeState), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        if (isViewAttached()) {
                            view.removeMembersListResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.removeMembersListResult(msg);
                        }
                    }
                }));
    }

    @Override
    public void inviteMembers(String teamCode, ArrayList<String> uidList) {
        // Uses bindLifecycle instead of the DESTROY binding and adds no main-thread observeOn,
        // unlike the other calls here. Its callback thread therefore depends on bindLifecycle and
        // the wrapped subscriber.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteTeamMembers(teamCode, uidList), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.inviteUser(msg);
                        }
                    }
                }));
    }

    @Override
    public void updateGroupMemberInfo(String teamCode, Boolean remind) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().updateTeamNewsNotShow(teamCode, remind), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();// loading
                    }

                    @Override
                    public void stop() {
                        hideLoading();// stop loading
                    }

                    @Override
                    public void onSuccess(Void arg) {
                        if (isViewAttached()) {
                            // The local record changes only after the server accepts the change
                            // and while the view is attached. A local record is expected to exist
                            // for teamCode. For example, remind true saves groupNewsNotShow as
                            // true and passes (true, null) to the view.
                            TeamInfo local = TeamInfoManager.getInstance().getLocal(teamCode);
                            local.groupNewsNotShow = remind;
                            TeamInfoManager.getInstance().update(local);
                            view.updateGroupMemberInfoResult(remind, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            // On failure the view gets a null flag, so it cannot read a remind
                            // value from the failed call.
                            view.updateGroupMemberInfoResult(null, msg);
                        }
                    }
                }));
    }
}
