/*
 * Handles joining a group and loading a group's info, reporting each result or error message to
 * the attached view. Joining subscribes to the joinGroup observable, bound to DESTROY and observed
 * on the main thread. Loading runs a blocking fetchGroupDetails call inside a BackgroundTask. Both
 * show a loading indicator while they run.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupMemberPresenter extends GroupMemberContract.Presenter {

    @Override
    public void addGroupMember(String groupCode, int source) {
        // bindPresenter wraps the join request with this presenter before bindUntilEvent ties it
        // to the activity's DESTROY event.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().joinGroup(groupCode, source), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupResultDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupResultDto result) {
                        // isViewAttached() is checked in every callback because the view can detach
                        // before the response arrives; a result skipped here is simply dropped.
                        if (isViewAttached()) {
                            view.addGroupMemberResult(result, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.addGroupMemberResult(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void getGroupInfo(String groupCode) {
        new BackgroundTask<GroupInfoDto>() {
            @Override
            public GroupInfoDto task() throws Exception {
                // Unlike GroupManagePresenter.getGroupInfo, the fetched details are not saved to
                // GroupInfoRepository. Only the embedded GroupInfoDto is returned, and any
                // exception goes to fail.
                GroupDetailsInfoDto result = MzczApiService.getInstance().fetchGroupDetails(groupCode);
                return result.getGroupInfo();
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfoDto>() {
            @Override
            public void start() {
                // The base start and stop run before showLoading and hideLoading.
                super.start();
                showLoading();
            }

            @Override
            public void stop() {
                super.stop();
                hideLoading();
            }

            @Override
            public void success(GroupInfoDto data) {
                if (isViewAttached()) {
                    view.getGroupInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base fail runs first, then the view gets a null info and the exception's
                // message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGroupInfoResult(null, e.getMessage());
                }
            }
        });
    }
}
