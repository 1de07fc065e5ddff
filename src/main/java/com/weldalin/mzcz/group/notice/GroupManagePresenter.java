/*
 * Carries out group management actions against MzczApiService and reports each outcome to the
 * attached view. Most actions subscribe to observables wrapped with bindPresenter and bound to the
 * activity's DESTROY event, observed on the main thread and framed by showLoading and hideLoading.
 * getGroupInfo instead runs a blocking fetch in a BackgroundTask and stores the details in
 * GroupInfoRepository before returning them. A disbanded group is announced through EventPoster,
 * and onLoadStart listens on the RxBus for MessageEvent until the activity is destroyed.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupManagePresenter extends GroupManageContract.Presenter {

    @Override
    public void onLoadStart() {
        // The view must be an FDActivity or this cast throws. Each MessageEvent goes with the view
        // to GroupHelper.finishIfGroupMissing on the main thread.
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> GroupHelper.finishIfGroupMissing(view, event))
        );
    }

    @Override
    public void destroyGroup(String groupCode) {
        // bindPresenter wraps the observable with this presenter before bindUntilEvent ties it to
        // DESTROY. removeMembers, updateMemberConfig and GroupMemberPresenter.addGroupMember build
        // their chains the same way.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().disbandGroup(groupCode), this), ActivityEvent.DESTROY)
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
                        // The group code is posted before the attachment check, so the event goes
                        // out even when the view has already detached.
                        EventPoster.postMessage(groupCode);
                        if (isViewAttached()) {
                            view.destroyGroupResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.destroyGroupResult(msg);
                        }
                    }
                }));
    }

    @Override
    public void getGroupInfo(String groupCode) {
        new BackgroundTask<GroupInfoDto>() {
            @Override
            public GroupInfoDto task() throws Exception {
                // fetchGroupDetails blocks here, and its details are saved to GroupInfoRepository
                // before the group info is taken out. An exception from the fetch skips the save,
                // an exception from the save skips the return, and either one reaches fail.
                GroupDetailsInfoDto result = MzczApiService.getInstance().fetchGroupDetails(groupCode);
                GroupInfoRepository.INSTANCE.saveDetails(result);
                return result.getGroupInfo();

            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfoDto>() {
            // With no start or stop override, this load shows no loading indicator, unlike the
            // other actions in this class.
            @Override
            public void success(GroupInfoDto data) {
                if (isViewAttached()) {
                    view.getGroupInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base fail runs before the view receives a null info and the exception's
                // message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGroupInfoResult(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void removeMembers(String groupCode, int opType, List<String> userIds) {
        // userIds and opType are passed to deleteGroupMembers in that order, swapped relative to
        // this method's parameters.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().deleteGroupMembers(groupCode, userIds, opType), this), ActivityEvent.DESTROY)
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
    public void inviteMembers(String groupCode, ArrayList<String> invitedList) {
        // This chain uses bindLifecycle instead of bindUntilEvent and adds no observeOn, so the
        // thread that runs these callbacks depends on bindLifecycle and wrapSubscriber.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().inviteGroupMembersAsync(groupCode, invitedList), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupMemberInviteDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupMemberInviteDto result) {
                        if (isViewAttached()) {
                            // On success with the view attached, inviteUser(null) is reported
                            // first. Only when resultCode equals 3 does the result's desc also go
                            // to showTips, so a result with code 3 yields two view calls.
                            view.inviteUser(null);
                            if (result.resultCode == 3) {
                                view.showTips(result.desc);
                            }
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
    public void updateMemberConfig(GroupUpdateMemberConfigParams params) {
        // On success the returned GroupUpdateConfigDto is passed to the view with a null msg; on
        // error the view gets null and the message.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().updateGroupMemberConfig(params), this), ActivityEvent.DESTROY)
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
                    public void onSuccess(GroupUpdateConfigDto result) {
                        if (isViewAttached()) {
                            view.updateGroupMemberInfoResult(result, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.updateGroupMemberInfoResult(null, msg);
                        }
                    }
                }));
    }
}
