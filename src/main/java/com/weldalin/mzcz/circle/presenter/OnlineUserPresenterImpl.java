/*
 * Implements the online-user presenter with MzczApiService. The refresh flag decides whether
 * online user data comes from a held DTO or from a new request. The friend call chains
 * cancelFollow with FriendNames.fetchFriendInfo before delivering on the Android main thread.
 */
package com.weldalin.mzcz.circle.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.friend.FriendNames;


/**
 * <p>
 * Description: 圈子在线用户Presenter
 */
public class OnlineUserPresenterImpl extends OnlineUserContract.OnlineUserPresenter {

    /**
     * Starts as an empty DTO and is what a non-refresh call hands to the view.
     */
    private QueryOnlineUserDataByBehaviorDto behaviorData = new QueryOnlineUserDataByBehaviorDto();

    @Override
    public void queryOnlineUserData(QueryOnlineUserDataByBehaviorParams params, boolean refresh) {
        // A refresh value of false skips the network, and the view gets behaviorData with a null
        // error at once, on the calling thread.
        if (!refresh) {
            view.showOnlineUserData(behaviorData, null);
        } else {
            // Only bindLifecycle is applied here. Start and stop are empty, so a refresh shows no
            // loading indicator.
            bindLifecycle(MzczApiService.getInstance().fetchOnlineUserData(params))
                    .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<QueryOnlineUserDataByBehaviorDto>() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void stop() {

                        }

                        @Override
                        public void onSuccess(QueryOnlineUserDataByBehaviorDto data) {
                            view.showOnlineUserData(data, null);
                        }

                        @Override
                        public void onError(Throwable throwable, String error) {
                            view.showOnlineUserData(null, error);
                        }
                    }));
        }
    }

    /**
     * Cancels the follow of friend. The view learns only whether that succeeded; the FriendInfoDto
     * in the answer is not passed on. The loading indicator spans the request.
     */
    @Override
    public void queryFriendInfo(String friend) {
        // doOnNext runs the consumer returned by FriendNames.fetchFriendInfo(friend) on each
        // emission upstream of observeOn(AndroidSchedulers.mainThread()). The subscriber's
        // callbacks then run on the main thread.
        bindLifecycle(MzczApiService.getInstance().cancelFollow(friend)).doOnNext(FriendNames.fetchFriendInfo(friend)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Optional<FriendInfoDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<FriendInfoDto> friend) {
                        if (isViewAttached()) {
                            view.showFriendInfo(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String error) {
                        if (isViewAttached()) {
                            view.showFriendInfo(error);
                        }
                    }
                }));
    }
}
