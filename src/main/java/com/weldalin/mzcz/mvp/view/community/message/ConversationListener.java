/*
 * Callbacks the conversation list UI uses to reach its host. They refresh user or group details
 * along with an int group type, delete or pin a conversation, and carry the add-friend and
 * create-chatroom actions that AddPopup triggers.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.mvp.model.biz.UserCard;

public interface ConversationListener {
    /**
     * 更新私聊用户信息
     */
    void updateUserCard(int groupType, UserCard userCard);
    /**
     * 更新群聊信息
     */
    void updateGroupCard(int groupType, GroupInfo2 groupCard);
    /**
     * 删除对话
     */
    void deleteConversation(ConversationVo conversation);
    /**
     * 设置置顶
     */
    void setConversationTop(boolean top, ConversationVo conversation);
    /**
     * 添加好友
     */
    void addFriend();
    /**
     * 群公告
     */
    void updateGroupNotice(int groupType, GroupInfo2 groupCard);
    /**
     * 创建聊天室
     */
    void createChatroom();
    /**
     * 群信息
     */
    void updateGroupUserType(int groupType, GroupInfo2 groupCard);
}
