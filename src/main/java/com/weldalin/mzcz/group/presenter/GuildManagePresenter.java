/*
 * Carries out guild management actions through the API service and reports each result to the
 * view. Most calls bind the request to the presenter, end it on activity destroy, observe on the
 * main thread and wrap the subscriber. Each then calls one view method with a null error on
 * success or the message on failure, skipping it when the view has detached. loadGuildInfo instead
 * runs a background task that also refreshes the guild cache. onLoadStart keeps a bus subscription
 * that can close the page when its group disappears.
 */
package com.weldalin.mzcz.group.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.data.bean.dto.guild.GuildDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class GuildManagePresenter extends GuildManageContract.Presenter {
    /**
     * Every MessageEvent is passed on without filtering, and GroupHelper.finishIfGroupMissing
     * decides whether the page closes. The view must be an FDActivity for the destroy binding and
     * a GroupView for the helper call. The null check covers events that arrive after the view is
     * cleared.
     */
    @Override
    public void onLoadStart() {
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (view != null) GroupHelper.finishIfGroupMissing((GroupView) view, event);
                }));
    }

    /**
     * Dissolving shows no loading indicator, since start and stop are empty; the view learns the
     * outcome only through destroyGuildResult.
     */
    @Override
    public void dissolveGuild(String guildId) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().dissolveGuild(guildId), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.destroyGuildResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.destroyGuildResult(message);
                        }
                    }
                }));
    }

    @Override
    public void loadGuildInfo(String guilId) {
        new BackgroundTask<GuildInfoDto>() {
            @Override
            public GuildInfoDto task() throws Exception {
                // The details are fetched, and the embedded guild with its members is written to
                // GuildCache before being returned. The cache is therefore refreshed even if the
                // view has detached when the task finishes.
                GuildDetailsInfoDto dto = MzczApiService.getInstance().fetchGuildDetails(guilId);
                GuildCache.INSTANCE.saveGuildWithMembers(dto.getGuildInfo());
                return dto.getGuildInfo();
            }
        }.runIO(new BackgroundTask.TaskCallback<GuildInfoDto>() {
            @Override
            public void success(GuildInfoDto data) {
                if (isViewAttached()) {
                    view.getGuildInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base callback's failure handling runs first, then the view receives the
                // exception message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGuildInfoResult(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void quitGuild(String groupId) {
        // Sends the notice-read request for the group and acts on neither outcome: there is no
        // loading indicator, no main-thread switch and no view callback.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().markGuildNoticeRead(groupId), this), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onError(Throwable e, String message) {

                    }
                }));
    }

    @Override
    public void removeMembers(String id, int role, List<String> users) {
        // role and the user codes go straight to deleteGroupMembers, and the loading indicator
        // covers the request from start to stop.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().deleteGroupMembers(id, users, role), this), ActivityEvent.DESTROY)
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
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.removeMembersListResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.removeMembersListResult(message);
                        }
                    }
                }));
    }

    @Override
    public void inviteMembers(String code, ArrayList<String> users) {
        // Unlike the other calls here, this one binds through bindLifecycle and has no observeOn,
        // so the callbacks run on whichever thread the upstream emits on.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteUsers(code, users), this))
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
                    public void onSuccess(Void groupResultDto) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.inviteUser(message);
                        }
                    }
                }));
    }

    @Override
    public void updateMemberConfig(GroupUpdateMemberConfigParams params) {
        // On success the view receives the updated member config returned by the API; on failure
        // it receives null and the message.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().updateGuildMemberConfig(params), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupUpdateConfigDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupUpdateConfigDto groupUpdateConfigDto) {
                        if (isViewAttached()) {
                            view.updateGroupMemberInfoResult(groupUpdateConfigDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.updateGroupMemberInfoResult(null, message);
                        }
                    }
                }));
    }

    @Override
    public void updateGroup(UpdateGroupParams updateGroupParams) {
        // Here the request is bound to activity destroy first and then passed through
        // applySchedulers, without bindPresenter, before the main-thread switch.
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().updateGroup(updateGroupParams), ActivityEvent.DESTROY))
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
                    public void onSuccess(Void o) {
                        if (isViewAttached()) {
                            view.updateGroupData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.updateGroupData(message);
                        }
                    }
                }));
    }

}
