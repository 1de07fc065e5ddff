/*
 * Carries out the add-friend presenter's requests against MzczApiService. Each Rx call is bound to
 * the activity's DESTROY event, delivered on the main thread and wrapped by the service's
 * subscriber, whose start and stop hooks show and hide loading. followUser and addFriend share one
 * success path: a followed result is saved in FriendCache before the view gets code 200. Generic
 * errors give 400, and selected server codes pass through handleApiError. loadUser instead builds
 * its result from a fetched profile inside a BackgroundTask run through runIO.
 */
package com.weldalin.mzcz.contact.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.dto.friend.GetAddFriendSettingdDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;
import com.weldalin.mzcz.data.bean.vo.user.FollowUserParams;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class FriendPresenterImpl extends FriendContract.FriendPresenter {

    @Override
    public void followUser(FollowUserVo vo) {
        // Copies the target's id, remark, description, message info and message id from the view
        // object into the request parameters.
        FollowUserParams params = new FollowUserParams();
        params.followerUuid = vo.uid;
        params.remarkName = vo.remark;
        params.describe = vo.remarkDesc;
        params.messageInfo = vo.messageInfo;
        params.msgId = vo.msgId;
        // groupId is copied only when set, so a null group leaves the FollowUserParams field at
        // its default.
        if (vo.groupId != null) {
            params.groupId = vo.groupId;
        }
        // Unlike the other calls here, this uses withNetworkOptional with this presenter, and the
        // result arrives wrapped in Optional, unwrapped by a().
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().followUserAsync(params), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<FriendInfoDto>>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<FriendInfoDto> friendInfo) {
                        // Results that arrive after the view detaches are dropped entirely, so a
                        // follow that succeeds after the screen closes is not cached either.
                        if (isViewAttached()) {
                            // 已关注时缓存好友信息
                            if (friendInfo.get().isFollow) {
                                FriendCache.INSTANCE.saveFriend(friendInfo.get());
                            }
                            // The same FriendInfoDto reaches the view whether or not it was
                            // cached.
                            view.followResult(friendInfo.get(), 200, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String errorMessage) {
                        // Generic failures carry code 400 and no friend info.
                        if (isViewAttached()) view.followResult(null, 400, errorMessage);
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        // Delegating here gives followUser and addFriend one shared mapping of
                        // server error codes to followResult.
                        return handleApiError(e);
                    }
                }));
    }

    @Override
    public void getAddFriendSetting(String uid) {
        // This call goes through applySchedulers rather than bindPresenter, and the view receives
        // only the settingValue string of the response.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchAddFriendSetting(uid)), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GetAddFriendSettingdDto>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GetAddFriendSettingdDto data) {
                        if (isViewAttached()) view.getAddFriendSettingResult(data.settingValue, null);
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isViewAttached()) view.getAddFriendSettingResult(null, errorMessage);
                    }
                }));
    }

    @Override
    public void loadUser(String id) {
        // The profile fetch runs synchronously inside task(). runIO runs the task and calls back
        // success or fail, and its start and stop hooks toggle loading.
        new BackgroundTask<FollowUserVo>() {
            @Override
            public FollowUserVo task() throws Exception {
                // Called before the profile request. An exception thrown here or by the fetch ends
                // the task, and its message reaches the view through fail.
                NetworkUtils.checkNetwork();
                UserProfileDto dto = MzczApiService.getInstance().fetchUserProfile(id);
                FollowUserVo uvo = new FollowUserVo();
                uvo.uid = dto.uuid;
                uvo.nickname = dto.nickName;
                uvo.mz = dto.mzOpenId;
                uvo.avatar = dto.imageUrl;
                // The authentication block is optional; when it is absent, authenticationImage
                // keeps its default.
                UserAuthenticationVO vo = dto.userAuthenticationVO;
                if (vo != null) {
                    uvo.authenticationImage = vo.authenticationImage;
                }
                // Remark, description and group fields are cleared explicitly, so a user loaded
                // here starts with no remark or group.
                uvo.remark = null;
                uvo.remarkDesc = null;
                uvo.groupId = null;
                uvo.groupName = null;
                return uvo;
            }
        }.runIO(new BackgroundTask.TaskCallback<FollowUserVo>() {
            @Override
            public void success(FollowUserVo result) {
                if (isViewAttached()) view.showUser(result, null);
            }

            @Override
            public void fail(Throwable e) {
                // The view gets a null user and the throwable's message, which can itself be null.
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

    @Override
    public void refuseFriendApply(String key) {
        // The response body is Void, so success is signalled to the view only by a null error
        // message.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().refuseFriendApply(key)), ActivityEvent.DESTROY)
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
                        if (isViewAttached()) view.refuseFriendApplyResult(null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.refuseFriendApplyResult(message);
                    }
                }));
    }

    /**
     * Reports the listed server codes to the view as followResult with that code and the server
     * message, and returns false for them. Any other code returns true. With no view attached it
     * returns false without reporting anything.
     */
    private boolean handleApiError(ApiException e) {
        if (!isViewAttached()) return false;
        // For example, code 1803 reaches the view as followResult(null, 1803, message), while code
        // 1900 falls out of the switch and returns true.
        switch (e.getCode()) {
            case 1701:
            case 1801:
            case 1802:
            case 1803:
            case 1804:
            case 1805:
            case 1806:
            case 1807:
            case 1808:
                view.followResult(null, e.getCode(), e.getMessage());
                return false;
        }
        return true;
    }

    @Override
    public void addFriend(FollowUserVo user) {
        // Sends the whole FollowUserVo through followUserVo instead of building FollowUserParams.
        // The result arrives as a plain FriendInfoDto, so no Optional has to be unwrapped.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().followUserVo(user)), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<FriendInfoDto>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(FriendInfoDto friendInfo) {
                        if (isViewAttached()) {
                            // 已关注时缓存好友信息
                            if (friendInfo.isFollow) {
                                // As in followUser, the save happens only for followed results and
                                // only while the view is attached.
                                FriendCache.INSTANCE.saveFriend(friendInfo);
                            }
                            view.followResult(friendInfo, 200, null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String errorMessage) {
                        if (isViewAttached()) view.followResult(null, 400, errorMessage);
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        return handleApiError(e);
                    }
                }));
    }
}
