package com.weldalin.mzcz.chat.room;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.List;

/**
 * Contract between the spelling guild room screen and its presenter.
 */
public interface RoomContract {

    interface RoomView extends ChatMediaCallback<Object> {

        void showChat(Chat chat, boolean showBottom);

        /**
         * noMore is true when a page has no usable messages. After a failed load, chats is null
         * and noMore is false.
         */
        void showChats(boolean noMore, List<Chat> chats);

        boolean showError(String errorMsg);

        /**
         * msgId matches the chat that was shown while sending. timMessage carries the result of
         * the send attempt.
         */
        void updateChatStatus(String msgId, TIMMessage timMessage);
        
        void leave();

        /**
         * 使用提示方式离开房间, 一般用于意外异常case
         */
        void leaveTips(String title, String message, String source);

        /**
         * Called only after the urge message has been sent.
         */
        void urgePlay();


        /**
         * 设置房间
         * @param room 房间
         */
        void setup(SpellingGuildRoom room);
        /**
         * 重新设定准备
         */
        void prepare(boolean ready);

        /**
         * 认输
         */
        void waiver();

        /**
         * 变更给定聊天状态
         * @param chat 即将发送的聊天
         */
        void sendingChat(Chat chat);
    }

    /**
     * Apart from setupRoom, these methods read the room that setupRoom assigns.
     */
    abstract class AbstractRoomPresenter extends NetworkBasePresenter<RoomView, Object> {

        /**
         * 设置准备状态
         * @param ready true 为准备, false 为取消准备
         */
        public abstract void prepareRoom(boolean ready);

        /**
         * 打开房间
         * @param refresh 是否先刷新
         */
        public abstract void setupRoom(boolean refresh);

        /**
         * 离开房间
         */
        public abstract void leaveRoom();

        /**
         * 踢人
         * @param uid 被踢玩家
         */
        public abstract void kickPlayer(String uid);

        public abstract void sendReady();

        /**
         * 分页加载聊天信息
         * @param limit 每次查询的条数
         */
        public abstract void loadChats(long favorableStartTime, int limit);
        /**
         * 重发聊天消息
         * @param chat 重发的chat
         */
        public abstract void resend(Chat chat);
        /**
         * 发送文本
         * @param message 发送的消息
         * @param users 如有@, 则是@人信息
         */
        public abstract void sendText(String message, @Nullable List<UserAt> users);

        /**
         * 发送语音
         * @param voiceFile 语音文件
         * @param voiceDuration 语音时长
         */
        public abstract void sendAudio(File voiceFile, long voiceDuration);

        /**
         * 发送图片
         */
        public abstract void sendImage(File file);

        /**
         * 催促对手
         */
        public abstract void urgePlay();
    }
}
