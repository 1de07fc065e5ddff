package com.weldalin.mzcz.group.notice;

import com.helper.app.util.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.d_2;
import com.weldalin.mzcz.data.bean.dto.group.GroupDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupMemberPresenter extends GroupMemberContract.Presenter {

    @Override
    public void addGroupMember(String groupCode, int source) {
        // The join request is bound to the activity's DESTROY event as well as to this presenter.
        bindToLifecycle(bindTo(MzczApiService.getInstance().joinGroup(groupCode, source), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().toObserver(new d_2<GroupResultDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void a(GroupResultDto result) {
                        // isActive() is checked in every callback because the view can detach
                        // before the response arrives; a result skipped here is simply dropped.
                        if (isActive()) {
                            view.addGroupMemberResult(result, null);
                        }
                    }

                    @Override
                    public void a(Throwable e, String msg) {
                        if (isActive()) {
                            view.addGroupMemberResult(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void getGroupInfo2(String groupCode) {
        // Unlike GroupManagePresenter.getGroupInfo, this only reads the details and does not save
        // them to GroupInfoRepository.
        new BackgroundTask<GroupInfoDto>() {
            @Override
            public GroupInfoDto task() throws Exception {
                GroupDetailsInfoDto result = MzczApiService.getInstance().fetchGroupDetails(groupCode);
                // Only the group info part of the details response reaches the view; the rest is
                // discarded.
                return result.getGroupInfo();
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfoDto>() {
            @Override
            public void start() {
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
                if (isActive()) {
                    view.getGroupInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                if (isActive()) {
                    // The view gets only e.getMessage(); the exception itself goes to
                    // super.fail(e) first.
                    view.getGroupInfoResult(null, e.getMessage());
                }
            }
        });
    }
}
