/*
 * Declares the two types that the spelling room chat screen and its presenter use to talk to each
 * other. The view calls the presenter's abstract actions. The presenter answers only through the
 * view's callbacks. Room actions and chat actions share one presenter and one view, so a single
 * implementation handles both the room state and the chat stream.
 */
package com.weldalin.mzcz.spelling.room2;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.List;

/**
 * Only groups the presenter and the view, so both are referred to through the contract name.
 */
public interface SpellingChatContract {

    /**
     * The generic base is tied to ChatView, so every implementation reaches the screen through a
     * view of this type. Every action returns void, and its outcome arrives later through a
     * ChatView callback such as prepare, leave or showChats.
     */
    abstract class ChatPresenter extends NetworkBasePresenter<ChatView, Object> {

        /**
         * 上报准备/取消
         */
        public abstract void setReady(boolean ready);

        /**
         * 进入房间
         *
         * @param refresh {@code true}时先刷新
         */
        public abstract void enterRoom(boolean refresh);

        /**
         * 离开房间
         */
        public abstract void leaveRoom();

        /**
         * 尝试加入团队
         */
        public abstract void joinTeam();

        /**
         * 催一催
         */
        public abstract void urgePlay();

        // 发送公告
        public abstract void sendNotice(String notice);

        // 时间降序加载聊天
        public abstract void loadChats(long timestamp, int num);

        // 重发消息
        public abstract void resend(Chat chat);

        // 发送文字
        public abstract void sendText(String message, @Nullable List<UserAt> usersToNotify);

        // 发送语音
        public abstract void sendAudio(File audio, long duration);

        // 发送图片
        public abstract void sendImage(File image);

        // 邀请人
        public abstract void invitePlayer(PlayerExtremity user);
    }

    /**
     * Extends ChatMediaCallback, so the object that receives room and chat results is also the
     * media callback that the presenter hands to the chat message helpers.
     */
    interface ChatView extends ChatMediaCallback<Object> {
        // 角色操作 -------------------------------------
        // 加载成功
        void setup(ExtremityRoom game);

        // 加载失败 message = 标题，dialogMessage = 错误信息，dialogLeft = 按钮文字
        void leaveTips(String message, String dialogMessage, String dialogLeft);

        // 离开
        void leave();

        // 放弃
        void waiver();

        // 准备/取消操作成功
        void prepare(boolean prepare);

        // 催一催成功
        void urgePlay();

        // 显示错误
        boolean showError(String message);

        // 聊天 -------------------------------------
        // 加载历史聊天
        void showChats(boolean hasMore, List<Chat> chats);

        // 显示聊天（发送和接收的）
        void showChat(Chat chat, boolean screenMsg);

        // 显示发送的聊天，sending & success
        void sendingChat(Chat chat);

        // 通知聊天发送状态更新
        void updateChatStatus(String msgId, TIMMessage timMessage);

        // 邀请玩家结果，error 为 null 表示成功
        void convenePlayer(PlayerExtremity eatInfo, String error);
    }
}
