/*
 * Handles friendship system elements from the IM SDK by sub-type. For a friend request (3) or a
 * friend addition (1), it raises the notice counters once for each listed user other than the
 * current one; an addition also fetches and caches that user's friend profile, and each of these
 * branches then posts one text event. For a deletion (2), it removes every listed user except the
 * current one from the friend cache, then posts a hint with the first listed id. Any other
 * sub-type does nothing.
 */
package com.weldalin.mzcz.lib.tencent_im.presenter;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMSNSSystemElem;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import common.helper.app.util.Logger;

import java.util.List;

/**
 * 关于朋友的系统消息
 *
 */

public class FriendSystemHandler {

    /**
     * 好友相关的系统消息
     */
    public static void handleSnsSystem(TIMElem elem) throws Exception {
        // The cast throws ClassCastException unless the caller passes a TIMSNSSystemElem.
        TIMSNSSystemElem element = (TIMSNSSystemElem) elem;
        List<String> addUsers = null;
        switch (element.getSubType()) {
            // 3 有人申请成为好友
            case 3:
                Logger.debug("申请的好友信息");
                List<TIMFriendPendencyInfo> friendPendencyInfos = element.getFriendAddPendencyList();
                for (int i = 0; i < friendPendencyInfos.size(); i++) {
                    String userId = friendPendencyInfos.get(i).getFromUser();
                    // Entries whose sender is the current user's own uuid are skipped, so they
                    // raise no counter.
                    if (!SessionManager.getSelf().uuid.equals(userId)) {
                        NoticeUtils.addFollow();
                        NoticeUtils.postStatus();
                    }
                }
                // This is posted once after the loop, even when every entry was skipped.
                EventPoster.postText(null);
                break;
            // 1 有人添加你为好友
            case 1:
                Logger.debug("添加好友消息");

                addUsers = element.getRequestAddFriendUserList();

                for (int i = 0; i < addUsers.size(); i++) {
                    String userId = addUsers.get(i);
                    // 如果添加的好友不为自己
                    if (!SessionManager.getSelf().uuid.equals(userId)) {
                        // The profile is fetched synchronously for each user. The method declares
                        // Exception, so a failed fetch leaves the loop, skips the remaining users
                        // and skips the event below.
                        FriendInfoDto infoDto = MzczApiService.getInstance().fetchFriendInfo(userId);
                        FriendCache.INSTANCE.saveFriend(infoDto);
                        NoticeUtils.addFollow();
                        NoticeUtils.postStatus();
                    }
                }
                EventPoster.postText(null);
                break;
            // 2 有人删除好友
            case 2:
                addUsers = element.getDelRequestAddFriendUserList();
                // get(0) throws on an empty list. The hint carries only this first id, even when
                // several users are listed or the first is the current user.
                String deleteUserId = addUsers.get(0);
                for (int i = 0; i < addUsers.size(); i++) {
                    String userId = addUsers.get(i);
                    if (!SessionManager.getSelf().uuid.equals(userId)) {
                        FriendCache.INSTANCE.removeFriend(userId);
                    }
                }
                // 移除好友消息
                EventPoster.postHint(deleteUserId);
                break;

        }
    }
}
