/*
 * Loads GroupInfo for a group code through GroupInfoRepository.findOrFetch on a background task
 * and shows it, or the error message, on the attached view.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;

public class GroupInfoShowPresenter extends GroupInfoShowContract.Presenter {
    @Override
    public void loadGroupInfo(String groupCode) {
        new BackgroundTask<GroupInfo>() {
            @Override
            public GroupInfo task() {
                return GroupInfoRepository.getInstance().findOrFetch(groupCode);
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfo>() {
            @Override
            public void success(GroupInfo data) {
                if (isViewAttached()) {
                    view.showGroupInfo(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showGroupInfo(null, e.getMessage());
                }
            }
        }, view);
    }
}
