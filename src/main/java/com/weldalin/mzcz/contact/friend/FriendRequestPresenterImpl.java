/*
 * Implements the friend-request presenter with two requests. cancelFollower sends the user and
 * message ids to MzczApiService, is bound to the activity's DESTROY event and is delivered on the
 * main thread. It reports a null message on success or the failure message otherwise. loadUser
 * fetches a profile inside a BackgroundTask run through runIO and maps it to a FollowUserVo for
 * showUser. Both show loading while they run and skip the view once it detaches.
 */
package com.weldalin.mzcz.contact.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class FriendRequestPresenterImpl extends FriendRequestContract.FriendRequestPresenter {

    @Override
    public void cancelFollower(String uuid, String msgId) {
        // Cancelling calls cancelFollowerOfMsg with the user and message ids; no unfollow request
        // is sent here.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().cancelFollowerOfMsg(uuid, msgId)), ActivityEvent.DESTROY)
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
                        // The response is Void, so a null message is the only success signal the
                        // view gets.
                        if (isViewAttached()) view.cancelFollowerOfMsg(null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.cancelFollowerOfMsg(message);
                    }
                }));
    }

    @Override
    public void loadUser(String key) {
        // This uses the same profile mapping as FriendPresenterImpl.loadUser, except that remark,
        // description and group fields are not reset, so they keep FollowUserVo's defaults.
        new BackgroundTask<FollowUserVo>() {
            @Override
            public FollowUserVo task() throws Exception {
                // Called before the fetch. Any exception ends the task, and its message is passed
                // to showUser through fail.
                NetworkUtils.checkNetwork();
                UserProfileDto dto = MzczApiService.getInstance().fetchUserProfile(key);
                FollowUserVo uvo = new FollowUserVo();
                uvo.uid = dto.uuid;
                uvo.nickname = dto.nickName;
                uvo.mz = dto.mzOpenId;
                uvo.avatar = dto.imageUrl;
                UserAuthenticationVO vo = dto.userAuthenticationVO;
                if (vo != null) {
                    uvo.authenticationImage = vo.authenticationImage;
                }
                return uvo;
            }
        }.runIO(new BackgroundTask.TaskCallback<FollowUserVo>() {
            @Override
            public void success(FollowUserVo result) {
                if (isViewAttached()) view.showUser(result, null);
            }

            @Override
            public void fail(Throwable e) {
                // The message is null when the throwable carries none.
                if (isViewAttached()) view.showUser(null, e.getMessage());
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
