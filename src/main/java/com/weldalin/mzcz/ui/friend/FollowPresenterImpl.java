/*
 * Loads paged user relations, follows a single user and runs a one-key follow request, turning
 * each network result into a call on the view. Every view call is guarded by isViewAttached.
 * Pagination relies on two fields filled from each relation response. The first is lastPage, which
 * lets a request beyond the final page be answered locally with an empty list. The second is
 * total, which is shown as the user count only when page 1 succeeds.
 */
package com.weldalin.mzcz.ui.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserRelationDto;
import com.weldalin.mzcz.data.bean.vo.UserRelationVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowPresenterImpl extends FollowContract.FollowPresenter {
    /**
     * Last page number reported by the server. It is null before the first response and after an
     * out-of-range request, and in both cases the next call goes to the network.
     */
    private Integer lastPage;
    /**
     * Total number of relations from the latest response, read on the main thread when page 1
     * succeeds.
     */
    private int total;

    @Override
    public void oneKeyFocus() {
        // The loading indicator is shown in start and hidden in stop. The view learns the outcome
        // only through oneKeyFocus: 200 for success, 400 plus a message for a general error, or
        // the server's own code and message for the listed API errors.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().oneKeyFollow()), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>(){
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
                        if (isViewAttached()){
                            view.oneKeyFocus(200,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.oneKeyFocus(400, error);
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        // When the view is gone nothing is reported and false is returned. Codes
                        // 1801 to 1808 and 1701 are forwarded to the view unchanged and return
                        // false. Any other code falls through to return true, and the boolean is
                        // handed back to the wrapping subscriber.
                        if (!isViewAttached()) return false;
                        switch (e.getCode()) {
                            case 1801:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1802:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1803:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1804:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1805:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1806:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1807:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1808:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }
                            case 1701:{
                                view.oneKeyFocus(e.getCode(), e.getMessage());
                                return false;
                            }

                        }
                        return true;
                    }
                }));

    }
    @Override
    public void loadRelations(int relationType, int page) {
        // Example: after a response with lastPage 3, asking for page 4 shows an empty list without
        // a request and clears lastPage, so a repeated page 4 request goes to the server again.
        if (lastPage != null && page > lastPage) {
            lastPage = null;
            view.showUsers(Collections.emptyList(), null);
            return;
        }
        // Twenty items per page; the request is bound to end at activity destroy.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().getUserRelations(relationType, page, 20)), ActivityEvent.DESTROY)
                .map(pageData -> {
                    // The fields are written inside map, before observeOn, so they are set from
                    // the response before onSuccess reads total.
                    lastPage = pageData.lastPage;
                    total = pageData.total;
                    // When CollectionUtils reports the list empty, the result is an empty list
                    // rather than an error.
                    List<UserRelationVo> users = new ArrayList<>(pageData.size);
                    if (CollectionUtils.isCollectionNotEmpty(pageData.list)) {
                        for (UserRelationDto dto : pageData.list) {
                            UserRelationVo vo = new UserRelationVo();
                            vo.uid = dto.userUuid;
                            vo.avatar = dto.imageUrl;
                            vo.nickname = dto.nickName;
                            vo.userType = dto.userType;
                            vo.followStatus = dto.status;
                            vo.signature = dto.signature;
                            vo.addStatus = dto.addStatus;
                            vo.mz = dto.mzOpenId;
                            vo.authenticationImage = dto.authenticationImage;
                            users.add(vo);
                        }
                    }
                    return users;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<UserRelationVo>>() {
                    @Override
                    public void onSuccess(List<UserRelationVo> data) {
                        if (isViewAttached()) {
                            // The count is refreshed only for the first page, using the total
                            // saved in map.
                            if (page == 1) {
                                view.showUserCount(total);
                            }
                            view.showUsers(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        // A null list together with the message marks the failure for the view.
                        if (isViewAttached()) view.showUsers(null, error);
                    }
                }));
    }

    /**
     * Follows uid, then fetches that friend's info as a side effect of the follow emission before
     * switching to the main thread. The view gets follow(null) on success and follow(error) on
     * failure, with loading shown around the call.
     */
    @Override
    public void followUser(String uid) {
        // 关注并同步好友信息
        bindLifecycle(MzczApiService.getInstance().follow(uid))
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

                    @Override
                    public void onSuccess(Optional<FriendInfoDto> data) {
                        if (isViewAttached()) view.follow(null);
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) view.follow(error);
                    }
                }));
    }
}
