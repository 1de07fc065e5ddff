/*
 * Contract shared by the group chat screens. ChatPresenter declares the loading, history, sending
 * and room-entry operations. ChatView adds the callbacks that return group info, chats, send
 * status, moderation state and room-entry results to the screen. Both are generic so that a
 * subclass, such as the group detail contract, can narrow the view type.
 */
package com.weldalin.mzcz.chat.presenter;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface GroupChatContract {

    abstract class ChatPresenter<T extends ChatView> extends NetworkBasePresenter<T, Object> {
        public abstract void load();
        public abstract void release();
        /**
         * time selects the page: GroupChatPresenter treats 0 as the first load. unreadCount is
         * passed to the history query.
         */
        public abstract void loadChats(long time, int unreadCount);
        public abstract void sendChat(Chat chat);
        public abstract void deleteMessage(ChatMessage message);
        public abstract void sendImage(File file);
        public abstract void sendVoice(File file, long length);
        /**
         * The view gets back the blacklist check result along with the same uuid and password, so
         * it can continue entering the room.
         */
        public abstract void enterRoomByUuid(String roomUuid, String roomPassword);
        public abstract void joinSpellingRoom(String yxRoomNum, String roomCode, String password);
        /**
         * inviteMessage is handed back to the view when the room asks for a password.
         */
        public abstract void enterSpellingGroupRoom(String roomUuid, String userUuid, String roomPassword, String inviteMessage);
        public abstract void inviteUsers(String groupId, ArrayList<String> uuids);

        public abstract void sendText(String text, @Nullable List<UserAt> atUsers);
        public abstract void resendChat(Chat chat);
        public abstract void sendUserLink(String userId);
        public abstract void sendGroupLink(String groupCode);
    }

    interface ChatView extends ChatMediaCallback<Object> {
        /**
         * Read by loadData(boolean) as the id of the group to open.
         */
        String getGroupId();

        /**
         * Receives the resolved group before the chat manager is created.
         */
        void getGroupInfo(GroupInfo groupInfo);

        void showChat(Chat chat, boolean isNew);
        void showChats(List<Chat> chats);
        void updateChatStatus(String msgKey, TIMMessage message);
        void changeStatus(int status);
        void showAtMe(ChatText chatText);
        void delete(ChatMessage message, String error);
        void getBannedUserTime(int time);
        void getNotifyInfo(GroupNoticeInfoDto groupInfo);
        void sendingChat(Chat chat);
        /**
         * status is the server's blacklist flag. error is non-null only when the check failed.
         */
        void enterRoomUuidCheckHasBlacklist(boolean status, String roomUuid, String password, String error);
        /**
         * needPassword asks the view to prompt for a password. A non-null error reports a failure.
         */
        void enterSpellingRoom(boolean needPassword, String error);
        void enterSpellingRoomNeedPwd(String inviteMessage);
        void inviteUser(String error);
        /**
         * Returns a boolean; the presenters shown here ignore it.
         */
        boolean showError(String error);
    }
}
