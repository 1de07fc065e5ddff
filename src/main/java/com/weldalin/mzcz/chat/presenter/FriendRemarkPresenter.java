/*
 * Saves and loads a friend's remark and description for FriendRemarkContract.View. Each operation
 * runs in a BackgroundTask on the IO thread, with the loading indicator shown for its duration.
 * Both operations start by reading the friend from the local FriendInfoDao. Results go to the view
 * only while it is attached, and a null message means success.
 */
package com.weldalin.mzcz.chat.presenter;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.group.FriendInfoDao;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

public class FriendRemarkPresenter extends FriendRemarkContract.Presenter {
    @Override
    public void saveFriendRemark(String friendUuid, String remark, String remarkDesc) {
        new BackgroundTask<BackgroundTask.ResultPair<String, String>>() {
            @Override
            public BackgroundTask.ResultPair<String, String> task() throws Exception {
                // The friend must exist locally before the remark is sent to the server.
                FriendInfo friendInfo = FriendInfoDao.getInstance().findByUid(friendUuid);
                if (friendInfo == null) error("好友不存在");
                // The server call comes before the local update. If it throws, updateRemark is
                // skipped and fail passes the exception message to the view.
                MzczApiService.getInstance().setFriendRemark(friendUuid, remark, remarkDesc);
                FriendInfoDao.getInstance().updateRemark(friendUuid, remark, remarkDesc);
                // The pair holds the remark values read before the update. success does not read
                // it.
                return BackgroundTask.ResultPair.of(friendInfo.remark, friendInfo.remarkDesc);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<String, String>>() {
            @Override
            public void success(BackgroundTask.ResultPair<String, String> result) {
                // A null message tells the view the save succeeded.
                if (isViewAttached()) view.saveFriendRemark(null);
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) view.saveFriendRemark(throwable.getMessage());
            }

            @Override
            public void start() {
                // start and stop bracket the task, so the indicator covers both the success and
                // fail paths.
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void loadFriendRemark(String friendUuid) {
        new BackgroundTask<BackgroundTask.ResultPair<String, String>>() {
            @Override
            public BackgroundTask.ResultPair<String, String> task() throws Exception {
                // Reads only the local record and makes no server request.
                FriendInfo friendInfo = FriendInfoDao.getInstance().findByUid(friendUuid);
                if (friendInfo == null) {
                    error("好友不存在");
                }
                // first() is the remark and second() is the description, in the order
                // showFriendRemark takes them.
                return BackgroundTask.ResultPair.of(friendInfo.remark, friendInfo.remarkDesc);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<String, String>>() {
            @Override
            public void success(BackgroundTask.ResultPair<String, String> result) {
                if (isViewAttached()) view.showFriendRemark(result.first(), result.second(), null);
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) view.showFriendRemark(null, null, throwable.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }
}
