/*
 * Builds the lists shown on the group-invite screen and submits invitations. loadFriends runs in
 * the background, reading recent one-to-one conversations from the Tencent IM SDK and friend
 * groups from FriendCache, and turns both into group cards holding friend cards. loadGroups copies
 * the cached group cards from GroupInfoRepository. Both deliver through the view's showList, with
 * a null list and the throwable's message on failure. inviteMembers subscribes to an invite
 * request built by the caller and reports only whether it succeeded.
 */
package com.weldalin.mzcz.contact.friend;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class GroupInvitePresenterImpl extends GroupInviteContract.GroupInvitePresenter {
    @Override
    public void loadFriends() {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                List<BizMarker> list = new ArrayList<>();
                // 最近联系人
                List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
                // The recent-contacts card is added whenever any conversation exists, even if the
                // filters below leave it with no friends and a count of zero.
                if (CollectionUtils.isCollectionNotEmpty(conversationList)) {
                    FriendGroupCardVo vo = new FriendGroupCardVo();
                    // Id 0 is given to this synthetic group; real group ids come from
                    // FriendGroup.groupId below.
                    vo.id = 0L;
                    vo.name = "最近联系人";
                    vo.friends = new ArrayList<>(conversationList.size());
                    for (TIMConversation conversation : conversationList) {
                        // Only one-to-one conversations count, and the peer named "system" is
                        // excluded regardless of case.
                        if (conversation.getType() == TIMConversationType.C2C
                                && !conversation.getPeer().equalsIgnoreCase("system")) {
                            FriendInfo info = FriendCache.INSTANCE.getFriend(conversation.getPeer());
                            // 跳过不在好友缓存中的会话
                            if (info == null) {
                                continue;
                            }
                            FriendCardVo cardVo = new FriendCardVo();
                            // Each card keeps a reference back to its group card.
                            cardVo.group = vo;
                            cardVo.uid = info.uid;
                            cardVo.avatar = info.avatar;
                            cardVo.nickname = info.nickname;
                            cardVo.userType = info.userType;
                            cardVo.mz = info.mz;
                            cardVo.remark = info.remark;
                            cardVo.signature = info.signature;
                            cardVo.levelImage = info.levelImage;
                            vo.friends.add(cardVo);
                        }
                    }
                    // The count reflects only friends that passed the filters, not the number of
                    // conversations: 5 conversations with 2 cached C2C friends give 2.
                    vo.count = vo.friends.size();
                    list.add(vo);
                }

                // 好友列表
                for (FriendGroup group : FriendCache.INSTANCE.getGroups()) {
                    FriendGroupCardVo vo = new FriendGroupCardVo();
                    vo.id = group.groupId;
                    vo.name = group.name;
                    List<FriendInfo> friendList = FriendCache.INSTANCE.getFriendsInGroup(vo.id);
                    // For an empty or missing friend list, count and friends are left unassigned
                    // on the card.
                    if (CollectionUtils.isCollectionNotEmpty(friendList)) {
                        vo.count = friendList.size();
                        vo.friends = new ArrayList<>(friendList.size());
                        for (FriendInfo info : friendList) {
                            FriendCardVo cardVo = new FriendCardVo();
                            cardVo.group = vo;
                            cardVo.uid = info.uid;
                            cardVo.avatar = info.avatar;
                            cardVo.nickname = info.nickname;
                            cardVo.userType = info.userType;
                            cardVo.mz = info.mz;
                            cardVo.remark = info.remark;
                            cardVo.signature = info.signature;
                            cardVo.levelImage = info.levelImage;
                            vo.friends.add(cardVo);
                        }
                    }
                    list.add(vo);
                }
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> list) {
                if (isViewAttached()) view.showList(list, null);
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) view.showList(null, t.getMessage());
            }

            // The loading state covers only loadFriends; loadGroups passes no start or stop
            // callbacks.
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
    public void loadGroups() {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                // The raw List lets the group cards be copied into a List<BizMarker> without a
                // cast, and the copy is what the view receives.
                List list = GroupInfoRepository.getInstance().getAllCards();
                return new ArrayList<>(list);
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> list) {
                if (isViewAttached()) view.showList(list, null);
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) view.showList(null, t.getMessage());
            }
        }, view);
    }

    @Override
    public void inviteMembers(Observable<GroupMemberInviteDto> inviteDtoz) {
        // The observable is supplied by the caller, so this method only handles the subscription,
        // the loading state and the result.
        bindLifecycle(bindPresenter(inviteDtoz, this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupMemberInviteDto>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupMemberInviteDto dto) {
                        // The returned dto is not read. A null message tells the view the invite
                        // succeeded, and a non-null one carries the failure text.
                        if (isViewAttached()) view.inviteUser(null);
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) view.inviteUser(errorMsg);
                    }
                }));
    }
}
