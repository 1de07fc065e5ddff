/*
 * Drives one group conversation. Incoming IM messages are filtered to this conversation's peer and
 * type, turned into Chat view models, and posted through a main-looper Handler to a weakly held
 * ChatView. Outgoing text, link cards, images and audio are shown at once as sending, then handed
 * to the SDK, whose callback updates the view by message id. A single-thread executor serialises
 * incoming handling, text and link sends and resends, while image and audio sends run on the
 * caller's thread. lastTimestamp and lastSenderUid carry time-separator and same-sender grouping
 * state across loadHistory and live posting, and a GuildChatHost set through setHost resolves
 * senders and reacts to status attachments.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.CustomAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupBannedAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupUserNickNameAttachment;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.lib.tencent_im.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.event.MessageListener;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupChatManager implements MessageListener {
    /**
     * Sender lookups keyed by uid. findSender only reads it; entries are added by the host
     * (GuildChatManager.getGroupSender), and nickname updates in buildChat edit the cached objects
     * in place.
     */
    protected Map<String, GroupSender> senderCache;
    /**
     * Single worker thread, so queued tasks run one at a time in submission order; once destroy
     * shuts it down, onMessage ignores input.
     */
    private ExecutorService executor;
    public final ChatHandler handler;
    private final GroupChatContract.ChatView chatView;

    private final TIMConversation conversation;
    /**
     * Assigned outside this class's constructor (GuildChatManager sets it); the send paths and the
     * 1105 nickname branch dereference it.
     */
    protected GroupSender selfSender;
    public String groupId;

    private final MessageBuilder messageFactory;

    /**
     * Reference time in ms for deciding whether the next posted chat gets a time separator; null
     * until the first history page or posted separator sets it, and postChat treats null as 0.
     */
    private Long lastTimestamp; // 上一条消息时间
    /**
     * Uid of the sender of the last posted chat, compared so consecutive messages from one sender
     * are linked up.
     */
    private String lastSenderUid;
    private GuildChatHost host;
    /**
     * Last element of the previously loaded history page, used as the anchor for the next
     * getMessage call; null on the first call.
     */
    private TIMMessage lastMessage;

    public GroupChatManager(GroupChatContract.ChatView chatView, String groupId) {
        this.chatView = chatView;
        this.groupId = groupId;
        this.messageFactory = new MessageBuilder();
        // destroy removes this registration.
        MessageEvent.getInstance().addListener(this);
        this.conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, this.groupId);
        this.senderCache = new HashMap<>();
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new ChatHandler(this.chatView);
    }

    public void setHost(GuildChatHost host) {
        this.host = host;
    }

    @Override
    public void onMessage(CustomMessage2 customMessage) {
        final TIMMessage tm = customMessage.getMessage();
        // onMessage may receive messages of any conversation; only those whose peer and
        // conversation type both match this one are processed.
        if (!tm.getConversation().getPeer().equals(conversation.getPeer()) ||
                tm.getConversation().getType() != conversation.getType()) {
            return;
        }
        // Once destroy has shut the executor down, execute would throw RejectedExecutionException,
        // so the message is dropped here instead.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        // Attachment side effects run before the chat is built, on the same worker thread, so
        // status messages the host queues reach the handler ahead of the chat itself.
        executor.execute(() -> {
            handleCustomAttachment(customMessage);
            Chat chat = buildChat(tm, customMessage);
            if (chat != null) {
                postChat(chat, false);
            }
        });
    }

    /**
     * Reacts only to messages that carry an attachment, switching on its type code. Each branch
     * casts to the subclass it expects and calls the host, which must already be set. Any
     * exception, including a failed cast, is printed and swallowed so buildChat still runs.
     */
    private void handleCustomAttachment(CustomMessage2 customMessage) {
        try {
            if (customMessage.hasAttachment()) {
                CustomAttachment customAttachment = customMessage.getAttachment(CustomAttachment.class);
                if (customAttachment == null) return;
                switch (customAttachment.getType()) {
                    //禁言
                    case 1108: {
                        GroupBannedAttachment groupBannedAttachment = (GroupBannedAttachment) customAttachment;
                        String uuid = groupBannedAttachment.uuid;
                        // Only a ban that targets the logged-in user and has a positive
                        // remainingTime reaches the UI; a remainingTime of 0 or null posts
                        // nothing.
                        if (SessionManager.getSelf().uuid.equals(uuid)) {
                            Integer remainingTime = groupBannedAttachment.remainingTime;
                            if (remainingTime != null && remainingTime > 0) {
                                postBanTime(remainingTime);
                            }
                        }
                        break;
                    }
                    // Uses the same attachment class as 1108, but a match for the logged-in user
                    // only asks the host to recompute its status.
                    case 1109: {
                        GroupBannedAttachment groupBannedAttachment = (GroupBannedAttachment) customAttachment;
                        if (SessionManager.getSelf().uuid.equals(groupBannedAttachment.uuid)) {
                            host.refreshStatus();
                        }
                        break;
                    }
                    //公会禁言状态
                    case 1102:
                        host.onSilence((GroupSilenceAttachment) customAttachment);
                        break;
                    case 201:
                        host.onChatHint((ChatHintAttachment) customAttachment);
                        break;
                    case 1111:
                        host.refreshStatus();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送群链接：把一个群封装成一个message
     */
    public void sendGroupLink(String groupCode) {
        // Runs on the executor so the repository fetch and member-cache lookups stay off the
        // caller's thread; if the group cannot be found, nothing is shown or sent.
        executor.execute(() -> {
            GroupInfo gi = GroupInfoRepository.getInstance().findOrFetch(groupCode);
            if (gi == null) return; // 获取失败

            // 创建消息
            int members = GroupMemberCache.getInstance().countMembers(groupCode);
            // The card combines the fetched group with the cached member count and the owner's
            // nickname, then travels as a JSON custom message.
            ChatLinkGroupAttachment attachment = new ChatLinkGroupAttachment(
                    gi.groupName,
                    "创建人：" + GroupMemberCache.getInstance().findOwner(groupCode).nickname,
                    gi.groupImg,
                    gi.groupCode,
                    gi.groupNum, members);
            TIMMessage tim = MessageBuilder.customMessage(attachment.toJson());
            Chat chat = new ChatLinkGroup(tim, selfSender, attachment);
            // Marked sending and posted with scrolling before the SDK send, so the entry appears
            // at once and sendToServer later reports the outcome by tim's message id.
            chat.sending();
            postChat(chat, true);
            sendToServer(tim);
        });
    }

    /**
     * 清除未读消息
     */
    public void markRead() {
        if (conversation != null) {
            // The result is only logged; a failure is not shown to the view.
            conversation.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Logger.debug("setReadMessage failed, code: " + code + "|desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    Logger.debug("setReadMessage succ");
                }
            });
        }
    }

    /**
     * 发送玩家名片
     */
    public void sendUserLink(String userId) {
        executor.execute(() -> {
            FriendInfo fi = FriendCache.INSTANCE.getFriend(userId);
            if (fi == null) return; // 获取失败

            // 创建消息
            String signature = StringUtils3.isNotEmpty(fi.signature) ? fi.signature : "发现一个宝藏小可爱(*･ω< ) ，你也来看看吧~";
            ChatLinkUserAttachment attachment = new ChatLinkUserAttachment(
                    fi.nickname,
                    signature,
                    fi.uid,
                    fi.userType,
                    fi.avatar,
                    fi.mz,
                    fi.levelImage,
                    fi.userHot
            );
            TIMMessage tim = MessageBuilder.customMessage(attachment.toJson());
            Chat chat = new ChatLinkUser(tim, selfSender, attachment);
            chat.sending();
            postChat(chat, true);
            sendToServer(tim);
        });
    }

    /**
     * 禁言时间
     *
     * @param remainingTime 剩余时间
     */
    public void postBanTime(Integer remainingTime) {
        // The view gets remainingTime through getBannedUserTime and then changeStatus with status
        // 4. The Integer is unboxed into arg1, so callers must pass a non-null value.
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_BANNED_TIME;
        msg.arg1 = remainingTime;
        msg.obj = 4;//需要更换状态;
        handler.sendMessage(msg);
    }

    /**
     * 发送中但是会显示到列表中的消息
     */
    private void postSending(Chat chat) {
        // Queues the chat for view.sendingChat; resend calls this before sending the message
        // again.
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_SENDING_CHAT;
        msg.obj = chat;
        handler.sendMessage(msg);
    }

    /**
     * TIMMessage 转换为 Chat
     */
    private Chat toChat(TIMMessage message) {
        return buildChat(message, null);
    }

    /**
     * 加载历史记录消息
     */
    @WorkerThread
    public List<Chat> loadHistory(int lastPageMessageCountMin) throws Exception {
        // History messages older than this cut-off, compared in milliseconds, are skipped below.
        long clearMsgRecordTime = host.getClearMsgRecordTime();
        // Blocks the calling worker thread until the query callback fires; MessageQueryCallback
        // turns an SDK error into an exception, which propagates out of this method.
        List<TIMMessage> timMessages = BlockingCallback.runOrThrow(callback -> {
            conversation.getMessage(lastPageMessageCountMin, lastMessage, new MessageQueryCallback(this, callback));
        });
        if (timMessages.isEmpty()) return new ArrayList<>();

        List<Chat> chats = new ArrayList<>();
        // The last element becomes the anchor, so the next call continues after this page.
        lastMessage = timMessages.get(timMessages.size() - 1);
        // These locals shadow the fields of the same name and track grouping within this page
        // only.
        String lastSenderUid = null;
        long lastTimestamp = 0;
        // Walks from the last index to the first and prepends each entry, so chats keeps the order
        // of timMessages with each ChatTime directly after its message. For [m0, m1], with a
        // separator only for m1, the result is [c0, c1, t1].
        for (int i = timMessages.size() - 1; i >= 0; i--) {
            TIMMessage message = timMessages.get(i);
            // 群系统消息和群提示消息不显示
            if (message.getElement(0).getType() == TIMElemType.GroupSystem
                    || message.getElement(0).getType() == TIMElemType.GroupTips)
                continue;

            Chat chat = toChat(message);
            if (chat == null)
                continue;

            // SDK timestamps are in seconds; multiplying by 1000 gives ms to match
            // clearMsgRecordTime and Chat timestamps.
            long ts = message.timestamp() * 1000;
            //过滤以前的记录
            if (ts < clearMsgRecordTime) continue;
            // A non-null label inserts a separator and makes this message the new reference; with
            // no label, a message from the same sender as the previous kept one is linked up.
            String showTime = ChatMessageHelper.formatRelativeTime(ts, lastTimestamp);
            if (showTime != null) {
                lastTimestamp = ts;
                ChatTime chatTime = new ChatTime(message.getMsgId() + "_time", ts, showTime);
                chats.add(0, chatTime);
            } else if (chat instanceof ChatMessage && ((ChatMessage) chat).sender.uid.equals(lastSenderUid)) {
                chat.makeLinkup();
            }
            chats.add(0, chat);
            // Updated only for kept messages, so hidden or filtered messages do not split a
            // same-sender run.
            lastSenderUid = message.getSender();
        }

        // Only the first loaded page seeds the fields. chats.get(0) is always the chat processed
        // last (index 0 of timMessages) and never a ChatTime, and live posts then group against
        // it.
        if (this.lastTimestamp == null && !chats.isEmpty()) {
            Chat chat = chats.get(0);
            this.lastTimestamp = chat.timestamp;
            if (chat instanceof ChatMessage) {
                this.lastSenderUid = ((ChatMessage) chat).sender.uid;
            }
        }
        // With no history at all, the reference becomes 0.
        if (this.lastTimestamp == null) {
            this.lastTimestamp = 0L;
        }
        return chats;
    }

    /**
     * After this, onMessage ignores input and the executor-based send methods must not be called,
     * because execute on a shut-down executor throws RejectedExecutionException.
     */
    public void destroy() {
        MessageEvent.getInstance().removeListener(this); // 取消全局的消息监听

        //退出聊天界面，标记该会话中所有的消息为已读
        if (conversation != null) {
            conversation.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Logger.debug("setReadMessage failed, code: " + i + "|desc: " + s);
                }

                @Override
                public void onSuccess() {
                    Logger.debug("setReadMessage succ");
                }
            });
        }

        // 移除未处理的UI消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * 根据 locator 找到消息，同步方法
     */
    @WorkerThread
    public ChatText findAtMessage() {
        // The host consumes the stored locator (GuildChatManager clears and persists it), so this
        // returns the at-me message at most once per stored locator.
        TIMMessageLocator locator = host.takeAtMeLocator();
        // Blocks until FirstMessageCallback answers; both a failed lookup and an empty result give
        // null.
        TIMMessage message = BlockingCallback.runAndAwait(callback -> {
            conversation.findMessages(CollectionUtils.toList(new TIMMessageLocator[]{locator}), new FirstMessageCallback(this, callback));
        });
        // toChat can also return null, for example for a Text message whose sender cannot be
        // resolved; any other result is cast to ChatText.
        return message == null ? null : (ChatText) toChat(message);
    }

    private void postError(String errorTip) {
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_ERROR;
        msg.obj = errorTip;
        handler.sendMessage(msg);
    }

    /**
     * Checks the cache first. On a miss, a uid containing "admin" gets null without asking the
     * host, and any other uid goes to host.getGroupSender, which does the caching.
     */
    private GroupSender findSender(String senderUid) {
        GroupSender sender = senderCache.get(senderUid);
        if (sender == null) {
            if (senderUid.contains("admin")) {
                return null;
            } else {
                sender = host.getGroupSender(senderUid);
            }
        }
        return sender;
    }

    /**
     * 重试发送
     */
    public void resend(Chat chat) {
        // Checked on the worker thread, and a chat that cannot be resent is skipped without
        // notice. The original failed TIMMessage is sent, so the status update matches the
        // existing entry's id.
        executor.execute(() -> {
            if (chat.canResend()) {
                postSending(chat);
                sendToServer(chat.messageWithFail);
            }
        });
    }

    @Nullable
    private Chat buildChat(@NonNull TIMMessage message, CustomMessage2 customMessage) {
        try {
            GroupSender sender = findSender(message.getSender());
            Chat chat = null;
            TIMElem e = message.getElement(0);
            switch (e.getType()) {
                case Text:
                    if (sender == null) {
                        return null;
                    }
                    chat = new ChatText(message, sender, null);
                    break;
                case Custom:
                    // Live messages arrive already wrapped; history messages are wrapped here from
                    // the message and its first element.
                    if (customMessage == null) {
                        customMessage = new CustomMessage2(message, e);
                    }
                    //修改群组，用户昵称
                    if (customMessage.getType().intValue() == 1105) {
                        GroupUserNickNameAttachment mGroupUserNickNameAttachment = customMessage.getAttachment(GroupUserNickNameAttachment.class);
                        String groupCode = mGroupUserNickNameAttachment.groupCode;
                        String suid = mGroupUserNickNameAttachment.uuid;
                        String nickName = mGroupUserNickNameAttachment.nickName;
                        host.updateNickname(suid, groupCode, nickName);
                        GroupSender findSender = senderCache.get(suid);
                        if (selfSender.uid.equals(suid)) {
                            selfSender.nickname = nickName;
                        }
                        if (findSender != null) {
                            findSender.nickname = nickName;
                        }

                        return null;
                    } else {
                        chat = ChatMessageHelper.toCustomChat(customMessage, sender);
                    }
                    break;
                case Image:
                    chat = ChatMessageHelper.toImageChat(message, sender, chatView);
                    break;
                case Sound:
                    chat = ChatMessageHelper.toAudioChat(message, sender, chatView);
                    break;
            }
            return chat;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送消息
     *
     * @param content 文字内容
     */
    public void sendText(String content, List<UserAt> at) {
        executor.execute(() -> {
            TIMMessage message;
            // With mentions, the text goes as a UTF-8 JSON custom element built from the content
            // and targets; without them it is a plain text message.
            if (CollectionUtils.isCollectionNotEmpty(at)) {
                for (UserAt item : at) {
                    // For any target whose id is "all", useAtAll is called on the server first; if
                    // that throws, the error is shown and nothing is sent or displayed.
                    if (item.getId().equals("all")) {
                        try {
                            MzczApiService.getInstance().useAtAll(groupId, SessionManager.getSelf().uuid);
                        } catch (Exception e) {
                            postError(e.getMessage());
                            return;
                        }
                    }
                }
                TIMCustomElem elem = new TIMCustomElem();
                CustomAtTxt customAtTxt = new CustomAtTxt(content, at);
                elem.setData(customAtTxt.toJson().getBytes(Charset.forName("UTF-8")));
                message = new TIMMessage();
                message.addElement(elem);
            } else {
                message = MessageBuilder.textMessage(content);
            }
            // The local ChatText is built from content and mentions rather than from the message.
            // It shares the message's msg id and ms timestamp, so sendToServer's status update can
            // find it.
            Chat chat = new ChatText(message.getMsgId(), message.timestamp() * 1000, selfSender, content, at);
            chat.sending();
            postChat(chat, true);
            sendToServer(message);
        });
    }

    /**
     * 发送图片
     */
    public void sendImage(File file) {
        // Runs on the caller's thread, unlike text sending. inJustDecodeBounds reads only the
        // image size without decoding pixels, and that width and height go into the local
        // ChatImage.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        TIMMessage message = MessageBuilder.imageMessage(file.getAbsolutePath(), false);
        long ts = message.timestamp() * 1000;// 腾讯云给的是秒，需要 ms
        Chat chat = new ChatImage(message.getMsgId(), ts, selfSender, file.getAbsolutePath(), w, h);
        chat.sending();
        chat.attachStatus = 2;
        postChat(chat, true);
        sendToServer(message);
    }

    /**
     * 发送语音
     */
    public void sendAudio(File file, long duration) {
        // Follows the same post-then-send flow as sendImage, also on the caller's thread; the
        // given duration goes into both the TIM message and the local ChatAudio.
        TIMMessage message = MessageBuilder.soundMessage(duration, file.getAbsolutePath());
        long ts = message.timestamp() * 1000;// 腾讯云给的是秒，需要 ms
        Chat chat = new ChatAudio(message.getMsgId(), ts, selfSender, file.getAbsolutePath(), duration);
        chat.attachStatus = 2;
        chat.sending();
        postChat(chat, true);
        sendToServer(message);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(ChatMessage chatMessage) {
        // remove() deletes the failed message locally. The view gets the delete call either way,
        // with a null error on success and an error text on failure.
        if (chatMessage.messageWithFail.remove()) {
            if (chatView != null) chatView.delete(chatMessage, null);
        } else {
            if (chatView != null) chatView.delete(chatMessage, "删除失败");
        }
    }

    // region Private Method

    /**
     * 立即显示消息
     *
     * @param scrollToBottom true 滚动到底部
     */
    protected synchronized void postChat(Chat chat, boolean scrollToBottom) {
        // 消息中带 时间
        String showTime = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastTimestamp == null ? 0 : lastTimestamp);
        // Synchronized because it runs both on the worker thread and on the caller's thread for
        // image and audio, and it reads and updates lastTimestamp and lastSenderUid. When a label
        // is due, a ChatTime is queued first without scrolling and becomes the new reference; the
        // handler's FIFO queue keeps it ahead of its chat.
        if (showTime != null) {
            Message msg = Message.obtain();
            msg.what = ChatHandler.MSG_SHOW_CHAT;
            msg.obj = new ChatTime(chat.id + "_time", chat.timestamp, showTime);
            msg.arg1 = StringUtils3.toInt(false);
            handler.sendMessage(msg);
            lastTimestamp = chat.timestamp;
        } else if (chat instanceof ChatMessage && ((ChatMessage) chat).sender.uid.equals(lastSenderUid)) {
            chat.makeLinkup();
        }
        // Updated even when a separator was shown, so the next message from the same sender
        // without a separator is linked to this one.
        if (chat instanceof ChatMessage) {
            lastSenderUid = ((ChatMessage) chat).sender.uid;
        }

        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_SHOW_CHAT;
        msg.obj = chat;
        msg.arg1 = StringUtils3.toInt(scrollToBottom);
        handler.sendMessage(msg);
    }

    /**
     * 发送消息到服务器
     */
    protected void sendToServer(TIMMessage timMessage) {
        // The view learns the outcome by the outgoing message's id: on success it gets the message
        // the SDK returns, and on failure an error text is posted and the original message is
        // passed back. Nothing is reported when chatView is null.
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage message) {
                if (chatView != null) chatView.updateChatStatus(timMessage.getMsgId(), message);
            }

            @Override
            public void onError(int code, String desc) {
                if (chatView != null) {
                    postError(TimUtils.getErrorMessage(code));
                    chatView.updateChatStatus(timMessage.getMsgId(), timMessage);
                }
            }
        });
    }
    // endregion

    protected static final class ChatHandler extends Handler {
        /**
         * Bound to the main looper, so every view call below runs on the UI thread; the view is
         * held weakly, and messages are dropped once it has been collected.
         */
        private static final int MSG_SHOW_CHAT = 1;
        private static final int MSG_SENDING_CHAT = 2;
        private static final int MSG_ERROR = 3;
        /**
         * 更新状态
         */
        static final int MSG_STATUS = 4;
        /**
         * 禁言时间
         */
        static final int MSG_BANNED_TIME = 5;

        private WeakReference<GroupChatContract.ChatView> viewRef;

        ChatHandler(GroupChatContract.ChatView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupChatContract.ChatView view = viewRef.get();
            if (view == null) return;
            switch (msg.what) {
                case MSG_SHOW_CHAT:
                    view.showChat((Chat) msg.obj, StringUtils3.toBoolean(msg.arg1));
                    break;
                case MSG_SENDING_CHAT:
                    view.sendingChat((Chat) msg.obj);
                    break;
                case MSG_ERROR:
                    view.showError((String) msg.obj);
                    break;
                case MSG_STATUS:
                    // msg.obj must be an Integer status code; onSilence and onChatHint send 1, 2
                    // or 3.
                    view.changeStatus((Integer) msg.obj);
                    break;
                // Used by postBanTime with a real remaining time, and by
                // GuildChatManager.refreshStatus, which leaves arg1 at 0, so the view then gets
                // getBannedUserTime(0) before the status change.
                case MSG_BANNED_TIME:
                    view.getBannedUserTime(msg.arg1);
                    view.changeStatus((Integer) msg.obj);
                    break;
            }
        }
    }
}
