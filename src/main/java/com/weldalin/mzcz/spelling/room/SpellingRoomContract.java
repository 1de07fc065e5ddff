/*
 * Pairs an abstract presenter for a spelling game room with the view interface it reports to. The
 * presenter takes the user's room actions, chat sends and group-binding requests. The view
 * receives their results, chat lists and error text. Because the view also extends a chat media
 * callback, any view can be passed wherever that callback is needed.
 */
package com.weldalin.mzcz.spelling.room;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.List;

public interface SpellingRoomContract {
    
    abstract class SpellingRoomPresenter extends NetworkBasePresenter<SpellingRoomView, Object> {
        

        /**
         * The implementation sends status, hideRoom, roomPassword and protectPwd with the room title
         * in one settings request. On success, roomPassword becomes the room's password.
         */
        public abstract void updateRoomSetting(int status, boolean hideRoom, String roomPassword, boolean protectPwd);

        public abstract void loadChats(long time, int limit);

        public abstract void resendChat(Chat chat);

        public abstract void sendImage(File file);

        public abstract void sendAudio(File file, long duration);

        public abstract void sendText(String text,@Nullable List<UserAt> atUsers);

        /**
         * The flag decides the user status sent to the server, and on success the same flag is
         * passed to prepare.
         */
        public abstract void joinRoom(boolean lock);

        public abstract void updateRoomName(String name);

        public abstract void setupRoom(boolean refresh);

        public abstract void loadGroupInfo();

        public abstract void leaveRoom();

        public abstract void freezeRoom();

        public abstract void unbindGroup();

        public abstract void urgePlay();

        public abstract void giveUp();
    }
    
    
    
    interface SpellingRoomView extends ChatMediaCallback<Object> {

        void waiver();

        boolean showError(String message);

        /**
         * A failed load calls this with false and a null list before the error is shown.
         */
        void showChats(boolean hasMore, List<Chat> data);

        void sendingChat(Chat chat);

        /**
         * mid is the id the local chat was created with; the message carries the state after
         * sending.
         */
        void updateChatStatus(String mid, TIMMessage message);
        
        /**
         * smoothScroll is true for chats the user sends and false for incoming chats and time
         * separators.
         */
        void showChat(Chat chat, boolean smoothScroll);
        
        // 准备 或 已准备而离开
        void prepare(boolean prepared);

        void setup(RegularSpellingRoom room);

        void leave();
        
        /**
         * When opening the room fails, the presenter passes the error text as cancel and "setup"
         * as ok.
         */
        void leaveTips(String title, String cancel, String ok);
        
        /**
         * At most one argument is non-null; both are null when the room has no bound group.
         */
        void onBindGroupInfo(GroupBinderSpellingVo vo, String error);

        // 解绑
        void unBinderGroup(String error);

        void urgePlay();
    }
}
