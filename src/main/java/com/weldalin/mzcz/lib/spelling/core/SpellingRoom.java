/*
 * Wraps one IM group conversation for a spelling session. joinRoom logs in if needed, waits for
 * the join result, records the group and conversation, and registers a message listener. Sending
 * and fetching turn the SDK's asynchronous callbacks into blocking calls through
 * BlockingCallback.runOrThrow and the adapter callback classes. Incoming messages are filtered to
 * this group and to compatible events, then handed to the controller's executor. leaveRoom
 * unregisters the listener and quits the group asynchronously.
 */
package com.weldalin.mzcz.lib.spelling.core;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.SilentTimCallBack;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室
 */
public class SpellingRoom {

    private SpellingController controller;
    private String groupId;
    private TIMConversation conversation;
    /**
     * One listener per room instance, so removeMessageListener detaches exactly the listener this
     * instance added.
     */
    private MessageListener listener;

    SpellingRoom(SpellingController controller) {
        this.controller = controller;
        this.listener = new MessageListener();
    }

    /**
     * 已进入房间
     */
    public boolean hasRoom() {
        // Becomes false only after the asynchronous quit callback runs, not as soon as leaveRoom
        // returns.
        return groupId != null;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 进入房间
     */
    public void joinRoom(@NonNull String groupId) throws Exception {
        IMLoginManager loginManager = IMLoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            loginManager.loginWithSelfInfo();
        }
        BlockingCallback.runOrThrow(callback ->
                TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new JoinRoomCallBack(this, callback))
        );

        this.groupId = groupId;
        this.conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);

        // Registered last, so no messages are converted until groupId is set for the peer check in
        // convertMessages.
        TIMManager.getInstance().addMessageListener(listener);
    }

    /**
     * 在线消息
     */
    public void sendOnlineMessage(TIMMessage message) throws Exception {
        // Uses the conversation set by joinRoom, which must have completed first; it returns only
        // after the SDK callback reports.
        BlockingCallback.runOrThrow(callback ->
                conversation.sendOnlineMessage(message, new SendOnlineCallBack(this, callback))
        );
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // No-op when never joined or already cleared. The listener is removed at once, so no
        // further messages are dispatched while the quit is pending.
        if (groupId == null) return;
        TIMManager.getInstance().removeMessageListener(listener);

        // The id is captured so the callback deletes the right conversation. clearLocal nulls
        // groupId only if it still holds the same id, which keeps a group joined on this instance
        // in the meantime.
        final String quitGroupId = groupId;
        // Success and error both clear the local conversation and messages, so a failed quit still
        // drops local state.
        TIMGroupManager.getInstance().quitGroup(quitGroupId, new SilentTimCallBack() {
            @Override
            public void onError(int code, String desc) {
                clearLocal();
            }

            @Override
            public void onSuccess() {
                clearLocal();
            }

            private void clearLocal() {
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, quitGroupId);
                if (quitGroupId.equals(groupId)) {
                    groupId = null;
                }
            }
        });
    }

    public TIMMessage sendMessage(TIMMessage message) throws Exception {
        return BlockingCallback.runOrThrow(callback -> conversation.sendMessage(message, new SendMessageCallBack(this, callback)));
    }

    /**
     * Passes count and lastMsgRef straight to conversation.getMessage; the result can be shorter
     * than count after filtering.
     */
    List<SpellingMessage> fetchMessages(int count, TIMMessage lastMsgRef) throws Exception {
        List<TIMMessage> messages = BlockingCallback.runOrThrow(callback -> conversation.getMessage(count, lastMsgRef, new FetchMessagesCallBack(this, callback)));
        return convertMessages(messages);
    }

    /**
     * Keeps only group messages whose peer is this room's groupId, and drops messages whose event
     * SpellingHelper rejects. The list is sized to the input as an upper bound; for example, 3
     * messages from another group give an empty list.
     */
    private List<SpellingMessage> convertMessages(List<TIMMessage> timMessageList) {
        List<SpellingMessage> list = new ArrayList<>(timMessageList.size());
        for (TIMMessage message : timMessageList) {
            TIMConversation conversation = message.getConversation();
            if (conversation.getType() == TIMConversationType.Group
                    && conversation.getPeer().equals(groupId)) {
                // Only the first element of each message is read.
                TIMElem element = message.getElement(0);
                SpellingMessage spellingMessage = new SpellingMessage(message, element);
                // 有事件，需要进一步判断是否兼容
                if (spellingMessage.hasEvent() && SpellingHelper.isIncompatibleEvent(spellingMessage.getEvent(SpellingEvent.class))) {
                    continue;
                }
                list.add(spellingMessage);
            }
        }
        return list;
    }

    /**
     * The SDK listener sees messages from every conversation, so the filtering in convertMessages
     * is what scopes them to this room. Conversion and dispatch both run on the controller's
     * executor rather than the SDK callback thread. Returning false lets other registered
     * listeners receive the same messages.
     */
    class MessageListener implements TIMMessageListener {

        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            controller.runAsync(() -> controller.dispatchMessages(convertMessages(msgs)));
            return false;
        }
    }
}
