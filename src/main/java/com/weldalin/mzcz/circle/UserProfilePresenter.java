/*
 * Drives a user's profile page. It loads the profile together with received gifts and post/article
 * counts in one background task, sends likes and unfollows, queries followed circles, and
 * refreshes the view on RefreshEvent2 bus events. Most requests are Rx streams wrapped by
 * MzczApiService.wrapSubscriber, and they report to the view only while it is attached, with a
 * null message on success. loadUserProfile checks the network first and writes the fetched profile
 * into UserCardCache.
 */
package com.weldalin.mzcz.circle;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import common.helper.app.util.RxBus;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.dto.gift.GiftDto;
import com.weldalin.mzcz.data.bean.dto.gift.GiftReceiverDto;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.data.bean.vo.user.QueryUserDynamicAndArticleNumVo;
import com.weldalin.mzcz.data.bean.vo.user.UserLikeResultVo;
import com.weldalin.mzcz.event.RefreshEvent2;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户个人主页逻辑：资料、礼物、动态与文章数量、点赞、关注圈子
 */

public class UserProfilePresenter extends UserProfileContract.Presenter {

    /**
     * The subscription is registered with RxBus and bound to the activity's DESTROY event, so view
     * must be an FDActivity or the cast throws ClassCastException. Each RefreshEvent2 asks the
     * view to reload its user info. Every call adds another subscription, so calling this twice
     * for one view makes each event trigger two updates.
     */
    @Override
    public void onLoadStart() {
        RxBus.addSubscription(RxBus.getDefault().toObservable(RefreshEvent2.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.updateUserInfo();
                    }
                }));
    }

    /**
     * Liking shows no loading indicator. The view gets the UserLikeResultVo, or null with the
     * error message on failure.
     */
    @Override
    public void addUserLikes(String userId) {
        bindLifecycle(MzczApiService.getInstance().likeUser(userId))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<UserLikeResultVo>() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(UserLikeResultVo data) {
                        if (isViewAttached()) {
                            view.addUserLikesResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.addUserLikesResult(null, msg);
                        }
                    }
                }));
    }

    @Override
    public void followUser(String uid) {
        // Cancels the follow of uid while the loading indicator shows. The view always gets
        // follow(false, ...), with null on success or the error message on failure.
        bindLifecycle(MzczApiService.getInstance().cancelFollow(uid))
                .doOnNext(FriendNames.fetchFriendInfo(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Optional<FriendInfoDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    // The Optional payload is ignored; only the fact of success is passed on.
                    @Override
                    public void onSuccess(Optional<FriendInfoDto> data) {
                        if (isViewAttached()) {
                            view.follow(false, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.follow(false, msg);
                        }
                    }
                }));
    }

    @Override
    public void loadUserProfile(String uid) {
        // With no network nothing is requested. Only a view that implements FDPresenter.NoNetworkListener is
        // told.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (isViewAttached() && view instanceof FDPresenter.NoNetworkListener) {
                ((FDPresenter.NoNetworkListener) view).withoutNetwork(null);
            }
            return;
        }

        // The three API calls run in order inside one task, so a failure in any of them fails the
        // whole load, and the view gets null with that exception's message.
        new BackgroundTask<UserProfileVo>() {

            @Override
            public UserProfileVo task() throws Exception {
                final UserProfileVo vo = new UserProfileVo();
                // uid picks the profile to fetch; profile.uuid from the response is what gets
                // stored in vo.uid and compared with the session.
                UserProfileDto profile = MzczApiService.getInstance().fetchUserProfile(uid);
                // Field names differ between the DTO and the view object: for example, followerCnt
                // feeds followCnt, and the union fields feed the guild fields.
                vo.uid = profile.uuid;
                vo.avatar = profile.imageUrl;
                vo.nickname = profile.nickName;
                vo.mz = profile.mzOpenId;
                vo.gender = profile.sex;
                vo.signature = profile.signature;
                vo.followCnt = profile.followerCnt;
                vo.fansCnt = profile.fansCnt;
                vo.userType = profile.userType;
                vo.age = profile.age;
                vo.constellation = profile.constellation;
                vo.levelUrl = profile.userLevelImage;
                vo.backgroundUrl = profile.bgImageUrl;
                // self is decided locally from the session, not taken from the server response.
                vo.self = SessionManager.isCurrentUser(profile.uuid);
                vo.followed = profile.isFollow;
                vo.userLevel = profile.userLevel;
                vo.remark = profile.remarkName;
                vo.userHotNum = profile.userHotNum;
                vo.userDayLikeVo = profile.userDayLikeVo;
                vo.userAuthenticationVO = profile.userAuthenticationVO;
                vo.homePageLevelImage = profile.homePageLevelImage;
                vo.homePageMemberImage = profile.homePageMemberImage;
                vo.likeNum = profile.likeNum;
                vo.userDescription = profile.userDescription;
                vo.registerTime = profile.registerTime;
                vo.bgImageUrlList = profile.bgImageUrlList;
                vo.hasBlackStatus = profile.hasBlackStatus;
                vo.friendCountIsMax = profile.friendCountIsMax;
                vo.hasShielding = profile.hasShielding;
                vo.guildRole = profile.unionRole;
                vo.guildCode = profile.unionCode;
                vo.guildImg = profile.unionImg;
                vo.guildName = profile.unionName;
                // 更新用户信息
                UserCardCache.INSTANCE.putProfile(profile);

                // The cache is written before the gift and count requests, so it holds the new
                // profile even if those later calls fail.
                GiftReceiverDto gift = MzczApiService.getInstance().fetchGiftReceiver(uid);
                // Capacity 5 is only a starting size; every gift returned is added.
                List<GiftVo> giftList = new ArrayList<>(5);
                for (int i = 0; i < gift.list.size(); i++) {
                    GiftDto dto = gift.list.get(i);
                    GiftVo vo1 = new GiftVo();
                    vo1.giftName = dto.name;
                    vo1.giftIcon = dto.imgUrl;
                    // Price comes from mbAmount, and neither brief nor id is copied into these
                    // entries.
                    vo1.giftPrice = dto.mbAmount;
                    vo1.giftNumber = dto.amount;
                    giftList.add(vo1);
                }
                vo.giftVos = giftList;
                // Counts come from a third call, and dynamicCount and articleCount are copied
                // straight into the view object.
                QueryUserDynamicAndArticleNumVo numData = MzczApiService.getInstance().fetchUserDynamicStats(uid);
                vo.dynamicCount = numData.dynamicCount;
                vo.articleCount = numData.articleCount;
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<UserProfileVo>() {
            @Override
            public void success(UserProfileVo vo) {
                if (isViewAttached()) {
                    view.showUserProfile(vo, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showUserProfile(null, e.getMessage());
                }
            }

            // start and stop wrap the whole task, so one loading indicator covers all three
            // requests.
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

    /**
     * params is passed unchanged to fetchFollowedCircles, and no loading indicator is shown. The
     * view receives the PageList on success, or null plus the message on failure.
     */
    @Override
    public void queryUserFocusCircles(Map<String, Object> params, int pageIndex) {
        // 查询用户圈子信息
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchFollowedCircles(params)))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<CircleHomeItemVo>>() {

                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                    @Override
                    public void onSuccess(PageList<CircleHomeItemVo> data) {
                        if (isViewAttached()) {
                            view.queryUserFocusCircleSimpInfoResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.queryUserFocusCircleSimpInfoResult(null, msg);
                        }
                    }
                }));
    }

}
