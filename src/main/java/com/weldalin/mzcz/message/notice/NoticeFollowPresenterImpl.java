/*
 * Loads pages of follow notices from the API, maps each FriendMessageDto to a NoticeFollowVo, and
 * delivers the list to the view on the main thread. noMore is set from each page's hasNextPage, so
 * later page requests return an empty list without a network call until a page 1 request resets
 * it. Loading page 1 also clears the local follow-notice count. Following a user calls the follow
 * API, then fetches that user's friend info, and reports the result through view.follow with the
 * same item.
 */
package com.weldalin.mzcz.message.notice;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.friend.FirendMsgUserDto;
import com.weldalin.mzcz.data.bean.dto.friend.FriendMessageDto;
import com.weldalin.mzcz.data.bean.vo.NoticeFollowVo;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.friend.FriendNames;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeFollowPresenterImpl extends NoticeFollowContract.NoticeFollowPresenter {
    /**
     * True once a loaded page reported no next page. Only a page 1 request resets it.
     */
    private boolean noMore;

    @Override
    public void loadNotices(int page) {
        // Page 1 always goes to the network. Any other page requested after the last one returns
        // an empty list at once.
        if (page == 1) {
            noMore = false;
        } else if (noMore) {
            view.showNotices(Collections.emptyList(), null);
            return;
        }

        bindLifecycle(applySchedulers(ApiService.getInstance().fetchFriendMessages(page)))
                .map(result -> {
                    // Set while mapping, before the view receives the page, so a next-page request
                    // made after showNotices already knows whether another page exists.
                    noMore = !result.hasNextPage;

                    // Each notice is copied field by field. User fields come from userSimpleInfo,
                    // message fields come from the dto itself, and the numeric id becomes a
                    // string.
                    List<BizMarker> notices = new ArrayList<>(result.list.size());
                    NoticeFollowVo vo;
                    for (FriendMessageDto dto : result.list) {
                        vo = new NoticeFollowVo();
                        FirendMsgUserDto user = dto.userSimpleInfo;
                        vo.uid = user.userUuid;
                        vo.avatar = user.imageUrl;
                        vo.nickname = user.nickName;
                        vo.userVImage = user.authenticationImage;
                        vo.followStatus = user.focusUserStatus;
                        vo.operationStatus = dto.operationStatus;
                        vo.age = dto.userSimpleInfo.age;
                        vo.gender = dto.userSimpleInfo.sex;

                        vo.msgId = String.valueOf(dto.id);
                        vo.messageType = dto.messageType;
                        vo.messageInfo = dto.messageInfo;
                        vo.fromUuid = dto.fromUuid;
                        vo.toUuid = dto.toUuid;
                        vo.haveRead = dto.haveRead;
                        vo.haveValidationMsg = dto.haveValidationMsg;

                        notices.add(vo);
                    }
                    // 更新消息未读数量 0，否则小红点一直存在
                    if (page == 1) {
                        // Only page 1 clears the count and posts the new status, so loading
                        // further pages does not post it again.
                        NoticeUtils.setFollowCount(0);
                        NoticeUtils.postStatus();
                    }
                    return notices;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<BizMarker>>() {
                    @Override
                    public void onSuccess(List<BizMarker> result) {
                        if (isViewAttached()) {
                            view.showNotices(result, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.showNotices(null, msg);
                        }
                    }
                }));
    }

    /**
     * On success the view gets the same item with true. On error it gets the same item with false
     * and the message text.
     */
    @Override
    public void follow(NoticeFollowVo item) {
        // First follows item.uid, then chains FriendNames.fetchFriendInfo for the
        // same uid. Loading is shown from start to stop.
        bindLifecycle(applySchedulers(ApiService.getInstance().follow(item.uid)))
                .doOnNext(FriendNames.fetchFriendInfo(item.uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<FriendInfoDto>>() {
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
                        if (isViewAttached()) {
                            view.follow(item, true, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isViewAttached()) {
                            view.follow(item, false, msg);
                        }
                    }
                }));
    }

    @Override
    public void handleFriendApply(String userUuid) {
    }
}
