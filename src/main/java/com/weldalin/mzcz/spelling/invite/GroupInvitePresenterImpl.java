/*
 * Lists the user's group conversations and sends a spelling room invite into a chosen group
 * through the Tencent IM SDK. loadGroupChats runs on a background thread. It keeps only group
 * conversations whose peer id contains chat_group_ and turns each one into a GroupInviteVo through
 * GroupInfoRepository. sendInvite builds a group invite from the current RegularSpellingRoom and
 * the signed-in user. It sends the invite as JSON in a custom message and reports the SDK's result
 * to the view.
 */
package com.weldalin.mzcz.spelling.invite;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingGroupInvite;
import com.weldalin.mzcz.data.bean.vo.group.GroupInviteVo;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class GroupInvitePresenterImpl extends GroupInviteContract.GroupInvitePresenter {
	@Override
	public void loadGroupChats() {
		new BackgroundTask<List<GroupInviteVo>>() {

			@Override
			public List<GroupInviteVo> task() throws Exception {
				List<TIMConversation> list = TIMManager.getInstance().getConversationList();
				List<GroupInviteVo> chatList = new ArrayList<>();
				for(TIMConversation conversation : list) {
					if(conversation.getType() == TIMConversationType.Group) {
						String groupId = conversation.getPeer();
						// The test is contains, so both "chat_group_7" and "x_chat_group_7" are
						// kept.
						if(groupId.contains("chat_group_")){//只取 chat_group_ 前缀的群
							chatList.add(GroupInfoRepository.getInstance().getInvite(groupId));
						}
					}
				}
				return chatList;
			}
		}.runIO(new BackgroundTask.TaskCallback<List<GroupInviteVo>>() {
			@Override
			public void success(List<GroupInviteVo> result) {
				if (isViewAttached()) {
					view.getGroupChat(result,null);
				}
			}

			@Override
			public void fail(Throwable e) {
				// The base callback's failure handling runs first; then the view gets a null list
				// and the message.
				super.fail(e);
				if (isViewAttached()) {
					view.getGroupChat(null,e.getMessage());
				}
			}
		},view);
	}

	@Override
	public void sendInvite(String groupId) {
		RegularSpellingRoom room = (RegularSpellingRoom) SpellingController.getInstance().getGame();
		// Unlike the per-user invite, this one names no target user, only the sender's uuid. The
		// cast requires the current game to be a RegularSpellingRoom.
		SpellingEvent spellingGroupInvite = new SpellingGroupInvite(room.getPatternParam().getMessagePattern(), room.getUserId(),
				room.getCurrentCode(), room.getRoomType().getMessageCode(), room.getRoomName(), room.getRoomSummary(), room.getRoomSubtitle(),
				room.getTitle(), room.getMode(), room.getWordCount(),
				SessionManager.getSelf().uuid);
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
		// The send is asynchronous: sendInvite returns at once, and the result arrives in this
		// callback.
		conversation.sendMessage(MessageBuilder.customMessage(spellingGroupInvite.toJson()), new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
				view.showSendResult(null);
			}

			@Override
			public void onError(int failCode, String error) {
				// The failure text joins the SDK's numeric failCode and its error text; success
				// passes null.
				view.showSendResult("邀请失败："+failCode+",原因："+error);
			}
		});
	}
}
