/*
 * Presenter for inviting members and saving group settings. Both calls go through ApiService, show
 * loading while they run and report to the view only while it is attached. They pass null on
 * success and the error message on failure.
 */
package com.weldalin.mzcz.group;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GroupInvitePresenter extends GroupInviteContract.GroupInvitePresenterBase {
    @Override
    public void inviteMembers(String groupCode, List<String> userIds) {
        bindLifecycle(bindPresenter(ApiService.getInstance().inviteGroupMembersAsync(groupCode, userIds), this))
                .subscribe(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupMemberInviteDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupMemberInviteDto data) {
                        if (isViewAttached()) {
                            view.inviteUser(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.inviteUser(error);
                        }
                    }
                }));
    }

    @Override
    public void saveGroupSetUp(UpdateGroupParams updateGroupParams) {
        applySchedulers(bindUntilEvent(ApiService.getInstance().updateGroup(updateGroupParams), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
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
                            view.updateGroupSetUp(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.updateGroupSetUp(error);
                        }
                    }
                }));
    }
}
