/*
 * Declares the presenter and view of a qualifying room that combines chat with room control. The
 * presenter takes chat actions and room actions. Chat actions are text with an optional list of
 * UserAt mentions, files, voice with a duration, and resend of an existing Chat. Room actions are
 * ready, setup, quit, start, kick by uid and urge. The view receives room events, the loaded
 * SpellingQualifyingRoom, single chats or chat lists, and status updates keyed by message id with
 * a TIMMessage from the Tencent IM SDK.
 */
package com.weldalin.mzcz.chat.room.presenter;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.util.List;

public interface QualifyingRoomContract {

	abstract class QualifyingRoomPresenter extends NetworkBasePresenter<QualifyingRoomView, Object> {
		/** 加载消息 */
		public abstract void loadMessages(long last, int limit);

		/** 发送文本消息 */
		public abstract void sendText(String content, @Nullable List<UserAt> users);

		/** 发送图片 */
		public abstract void sendFile(File src);

		/** 发送语音 */
		public abstract void sendVoice(File src, long duration);

		/** 重发聊天消息 */
		public abstract void resend(Chat chat);

		/** 房间准备 */
		public abstract void setReady(boolean ready);

		/** 打开房间 */
		public abstract void setupRoom(boolean refresh);

		/** 退出房间 */
		public abstract void quitRoom();

		/** 开始比赛 */
		public abstract void startPlay();

		/** 踢人 */
		public abstract void kickPlayer(String uid);

		/** 催促对手 */
		public abstract void urgePlay();
	}

	/**
	 * Extends ChatMediaCallback instead of BaseView, so implementers must also handle the
	 * callbacks that type declares.
	 */
	interface QualifyingRoomView extends ChatMediaCallback<Object> {

		/** 房间将解散提示 */
		void leaveTips(String roomCode, String title, String content);

		/** 临近比赛开始剩余x秒可取消时需要提示 */
		void prepare(boolean readyCancel);

		/** 催促比赛开始 */
		void urgePlay();

		void waiver(); //弃权

		/** 拼词群聊已离席 */
		void leave();

		/** 载入拼词房间 */
		void setup(SpellingQualifyingRoom room);

		/** 显示消息 */
		void showChat(Chat chat, boolean updateName);

		/** 显示消息列表 */
		void showChats(boolean isGroupId, List<Chat> chats);

		/** 添加一个发送中的聊天 */
		void sendingChat(Chat chat);

		/** 通知对应的语音消息更新状态 */
		void updateChatStatus(String msgId, TIMMessage tmp);

		/** 显示错误信息 */
		boolean showError(String error);

	}
}
