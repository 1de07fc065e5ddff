/*
 * When the SDK reports that the user was kicked from a group or that the group was deleted,
 * removes that group's local record. The store is chosen by code marker, then a message event
 * carrying the group id is posted. Other sub-types are ignored.
 */
package com.weldalin.mzcz.lib.tencent_im.presenter;

import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.event.EventPoster;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;

/**
 * 群聊的其他消息处理
 *
 */

public class GroupSystemHandler {

    /**
     * 被踢出群或群被解散时清理本地群资料并发送通知
     */
    public static void handleGroupSystem(TIMElem elem) {
        TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;

        String groupId = systemElem.getGroupId();
        switch (systemElem.getSubtype()) {
            case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
            case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
                // Deletion comes before the post, so a listener that looks the group up after the
                // event finds it absent.
                if (groupId.contains("chat_group_")) {
                    GroupInfoRepository.getInstance().deleteByCode(groupId);
                } else if(groupId.contains("guild_")) {
                    GuildCache.getInstance().deleteGuild(groupId);
                } else {
                    TeamInfoManager.getInstance().del(groupId);
                }
                EventPoster.postMessage(groupId);

                break;
        }
    }
}
