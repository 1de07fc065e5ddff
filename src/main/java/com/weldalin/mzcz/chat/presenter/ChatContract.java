/*
 * Declares the contract between the chat screen and its presenter. ChatView is what the presenter
 * calls back into to show chats, errors, lucky money details, user cards, drafts and group
 * temp-chat results. ChatPresenter lists the actions the screen can request, such as sending text,
 * images, voice, gifts and links, loading history, revoking, resending and deleting messages. Both
 * sides use the same Integer type argument: ChatView passes it to ChatMediaCallback and
 * ChatPresenter passes it to NetworkBasePresenter.
 */
package com.weldalin.mzcz.chat.presenter;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.chat.ChatRedPacketInfoVo;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.List;

public interface ChatContract {
    interface ChatView extends ChatMediaCallback<Integer> {
        // -------------------- 消息状态变更 --------------------
        // 所有需要更新消息状态都通过该方法
        void updateChatStatus(String key, TIMMessage message);
        // -------------------- Chat --------------------
        String getUid();
        String getGroupId();
        void sendingChat(Chat chat);
        void showChat(Chat chat, boolean isHistory);
        void showChats(List<Chat> chats);
        boolean showError(String error);
        void delete(ChatMessage chatMessage,String uid);
        // -------------------- 红包 --------------------
        void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto dto,String viewPressed);
        // -------------------- 名片/好友 --------------------
        void setUserCard(UserCard uc, @Nullable Friend friend);
        void refreshUserCard(UserCard uc, @Nullable Friend friend);

        void acceptSpelling(boolean isAccept,String sessionId);
        //删除关系回调
        void deleteRelation(String sessionId);

        // -------------------- 其它 --------------------
        void updateRedPacketStatus(ChatRedPacketInfoVo vo);
        void showDraft(String draft);
        void getGroupTempChatInfo(GroupTempChatDto dto);
        void setUserGroupConversationResult(GroupTempChatDto dto,String error);
    }

    /**
     * Concrete subclasses must implement every abstract action below.
     */
    abstract class ChatPresenter extends NetworkBasePresenter<ChatView, Integer> {
        abstract public void sendChat(Chat chat);
        abstract public void deleteMessage(ChatMessage chatMessage);
        abstract public void loadMessages();

        abstract public void sendImage(File file);
        abstract public void sendVoice(File file, long second);
        abstract public void sendGift(GiftVo gift);
        /**
         * The id is a boxed Long, so the type lets callers pass null; how a null id is handled is
         * left to the implementing presenter.
         */
        abstract public void loadLuckyMoneyInfo(Long luckyMoneyId, Sender sender);
        abstract public void acceptSpelling(String roomId,String inviteCode);
        abstract public void setUserGroupConversation(String groupCode, String receiveUuid, int openUserStatus);

        abstract public void revokeChat(Chat chat);
        abstract public void resendChat(Chat chat);

        abstract public void deleteRelation(String userId);

        abstract public void sendText(String text);

        // 红包
        abstract public void loadHistory(long time, int pageSize);
        abstract public void sendUserLink(String uid);
        abstract public void sendGroupLink(String groupCode);
        abstract public void clearUnread();
    }
}
