/*
 * Carries out the friend settings screen's requests, each as one call to MzczApiService or a local
 * cache, and reports the result through a single View callback. Rx-based methods apply schedulers,
 * bind to the activity's DESTROY event, observe on the main thread and subscribe through
 * wrapSubscriber. The other methods run a BackgroundTask on IO with a TaskCallback. Most callbacks
 * show loading in start and hide it in stop, and every result callback first checks
 * isViewAttached. On success the error message passed is null; on failure the data passed is null
 * or false, except in shieldUser, which always passes back the requested flag.
 */
package com.weldalin.mzcz.contact.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.data.group.FriendGroupDao;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackedRemoveDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempSettingParams;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.dto.user.GetBlackingInfoDto;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.FriendSetupVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class FriendSettingPresenter extends FriendSettingContract.Presenter {
    /**
     * 移出黑名单
     */
    @Override
    public void removeBlack(final String uid) {
        // The result is dropped once the activity is destroyed, and the callbacks run on the main
        // thread.
        this.bindUntilEvent(this.applySchedulers(MzczApiService.getInstance().removeBlacklist(uid)), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BlackedRemoveDto>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(BlackedRemoveDto blackedRemoveDto) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            // When the response's addStatus is 3100, the follow-user screen opens
                            // for this uid, and the result is still reported to the view
                            // afterwards.
                            if (blackedRemoveDto.addStatus == 3100) {
                                FollowUserActivity.start(FriendSettingPresenter.this.getActivity(), uid);
                            }
                            // friendCountStatus becomes the status reported to the view.
                            FriendSettingPresenter.this.view.blackRemoveResult(blackedRemoveDto.friendCountStatus, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            // Errors report false together with the message from the wrapped
                            // subscriber.
                            FriendSettingPresenter.this.view.blackRemoveResult(false, errorMessage);
                        }
                    }
                }));
    }

    @Override
    public void shieldUser(final String uid, final boolean shield) {
        // blockFriend receives the shield flag exactly as passed in.
        this.bindUntilEvent(this.applySchedulers(MzczApiService.getInstance().blockFriend(uid, shield)), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void object) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            // The requested flag is passed back on both success and error, so the
                            // view tells the outcomes apart by errorMessage.
                            FriendSettingPresenter.this.view.shieldingUserResult(shield, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.shieldingUserResult(shield, errorMessage);
                        }
                    }
                }));
    }

    @Override
    public void unfollow(String uid) {
        // This chain is not bound to the activity's DESTROY event and subscribes a TaskCallback
        // instead of going through wrapSubscriber, so a failure reports the Throwable's own
        // message.
        this.applySchedulers(MzczApiService.getInstance().cancelFollow(uid))
                .doOnNext(FriendNames.fetchFriendInfo(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackgroundTask.TaskCallback<Optional<FriendInfoDto>>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void success(Optional<FriendInfoDto> friendInfo) {
                        // The emitted value is not read; success only tells the view that the
                        // unfollow call completed.
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.cancelFollow(null);
                        }
                    }

                    @Override
                    public void fail(Throwable error) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.cancelFollow(error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void loadProfile(String uid) {
        new BackgroundTask<BackgroundTask.ResultPair<FriendSetupVo, ReportInfo>>() {
            @Override
            public BackgroundTask.ResultPair<FriendSetupVo, ReportInfo> task() throws Exception {
                // The friend cache decides the path: a cached friend is read locally, and anyone
                // else is fetched from the server.
                FriendInfo friendInfo = FriendCache.INSTANCE.getFriend(uid);

                FriendSetupVo setupVo = new FriendSetupVo();
                ReportInfo reportInfo;
                if (friendInfo == null) {// 陌生人用户个人档案获取
                    // This call runs synchronously inside the IO task. A stranger's settings get
                    // no remark description and no group.
                    UserProfileDto info = MzczApiService.getInstance().fetchUserProfile(uid);
                    setupVo.uid = info.uuid;
                    setupVo.nickname = info.nickName;
                    setupVo.mz = info.mzOpenId;
                    setupVo.remark = info.remarkName;

                    reportInfo = new ReportInfo(new UserCard(info));
                } else {// 好友用户个人档案获取
                    setupVo.uid = friendInfo.uid;
                    setupVo.nickname = friendInfo.nickname;
                    setupVo.mz = friendInfo.mz;
                    setupVo.remark = friendInfo.remark;
                    setupVo.remarkDesc = friendInfo.remarkDesc;

                    // The group is looked up by the friend's groupId; if none is found, groupId
                    // and groupName stay unset.
                    FriendGroup friendGroup = FriendGroupDao.getInstance().findByGroupId(friendInfo.groupId);
                    if (friendGroup != null) {
                        setupVo.groupId = friendGroup.groupId;
                        setupVo.groupName = friendGroup.name;
                    }

                    reportInfo = new ReportInfo(friendInfo);
                }

                return BackgroundTask.ResultPair.of(setupVo, reportInfo);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<FriendSetupVo, ReportInfo>>() {
                    @Override
                    public void success(BackgroundTask.ResultPair<FriendSetupVo, ReportInfo> result) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.show(result.first(), result.second(), null);
                        }
                    }

                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void fail(Throwable error) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            // Failure sends a null item and null report info along with the
                            // message.
                            FriendSettingPresenter.this.view.show(null, null, error.getMessage());
                        }
                    }
                },
                FriendSettingPresenter.this.view);
    }

    @Override
    public void addBlack(final String uid) {
        this.bindUntilEvent(this.applySchedulers(MzczApiService.getInstance().addBlacklist(uid)), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void obj) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.blackAddResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.blackAddResult(errorMessage);
                        }
                    }
                }));
    }

    @Override
    public void loadBlackingInfo(String uid) {
        // No start or stop override is given, so this lookup shows no loading indicator.
        new BackgroundTask<GetBlackingInfoDto>() {
            @Override
            public GetBlackingInfoDto task() throws Exception {
                return MzczApiService.getInstance().fetchBlackingInfo(uid);
            }
        }.runIO(new BackgroundTask.TaskCallback<GetBlackingInfoDto>() {
            @Override
            public void success(GetBlackingInfoDto object) {
                if (isViewAttached()) {
                    // blackStatus is passed to the view as the status.
                    view.getBlackingRelationInfoResult(object.blackStatus, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                // The base fail runs first, and then the view gets false with the message.
                super.fail(error);
                if (isViewAttached()) {
                    view.getBlackingRelationInfoResult(false, error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadShareUser(String uid) {
        new BackgroundTask<UserCard>() {
            @Override
            public UserCard task() throws Exception {
                final UserCard info = UserCardCache.INSTANCE.getCard(uid);
                // A missing card becomes a task error, so the view receives a null card and this
                // message.
                if (info == null) {
                    throw BackgroundTask.error("用户信息缺失");
                }
                return info;
            }
        }.runIO(new BackgroundTask.TaskCallback<UserCard>() {
                    @Override
                    public void success(UserCard object) {
                        if (isViewAttached()) {
                            view.shareUser(object, null);
                        }
                    }

                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void fail(Throwable error) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.shareUser(null, error.getMessage());
                        }
                    }
                },
                FriendSettingPresenter.this.view);
    }

    @Override
    public void loadMemberBannedInfo(final String groupId, final String userId) {
        new BackgroundTask<GroupUserConfigSettingDto>() {
            @Override
            public GroupUserConfigSettingDto task() throws Exception {
                // fetchGroupUserConfig takes the user id before the group id, the reverse of this
                // method's parameter order.
                return MzczApiService.getInstance().fetchGroupUserConfig(userId, groupId);
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupUserConfigSettingDto>() {
            @Override
            public void success(GroupUserConfigSettingDto object) {
                if (isViewAttached()) {
                    view.findMemberBannedInfo(object, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.findMemberBannedInfo(null, error.getMessage());
                }
            }

            @Override
            public void start() {
                FriendSettingPresenter.this.showLoading();
            }

            @Override
            public void stop() {
                FriendSettingPresenter.this.hideLoading();
            }
        });
    }

    @Override
    public void cancelMemberBanned(String groupId, String userId) {
        // unbanMember also takes the user id first, then the group id; the result is dropped after
        // the activity is destroyed.
        this.bindUntilEvent(this.applySchedulers(MzczApiService.getInstance().unbanMember(userId,
                groupId)), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void object) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.removeMemberBanned(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.removeMemberBanned(errorMessage);
                        }
                    }
                }));
    }

    @Override
    public void requestGroupConversation(final GroupTempSettingParams params) {
        new BackgroundTask<GroupTempChatDto>() {
            @Override
            public GroupTempChatDto task() throws Exception {
                // The settings returned by the server are handed to setUserGroupConversation; on
                // failure the view gets null and the message.
                return MzczApiService.getInstance().setTempChatSettings(params);
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupTempChatDto>() {
                    @Override
                    public void start() {
                        FriendSettingPresenter.this.showLoading();
                    }

                    @Override
                    public void stop() {
                        FriendSettingPresenter.this.hideLoading();
                    }

                    @Override
                    public void success(GroupTempChatDto info) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.setUserGroupConversation(info, null);
                        }
                    }

                    @Override
                    public void fail(Throwable error) {
                        if (FriendSettingPresenter.this.isViewAttached()) {
                            FriendSettingPresenter.this.view.setUserGroupConversation(null, error.getMessage());
                        }
                    }
                });
    }

}
