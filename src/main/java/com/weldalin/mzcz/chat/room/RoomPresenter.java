/*
 * Drives the room screen: it takes the current room from SpellingController, sends ready, leave
 * and kick requests through MzczApiService, and sends and pages Tencent IM chat messages. An
 * outgoing chat is shown at once in a sending state, then updateMessageStatus sends its TIMMessage
 * on an IO task and reports the outcome to the view by message id. Chat, sending and error display
 * from addChatToView, notifySending and sendErrorMessage is posted through RoomMessageHandler onto
 * the main looper. setupRoom must complete before most other methods, which read room, and
 * onLoadStart must run before anything posts to the handler.
 */
package com.weldalin.mzcz.chat.room;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.async.task.BackgroundTask.ResultPair;

public class RoomPresenter extends RoomContract.AbstractRoomPresenter implements SpellingRoomCallback {
    /**
     * Created in onLoadStart; addChatToView, notifySending and sendErrorMessage all post through
     * it, so they need onLoadStart to have run first.
     */
    private RoomMessageHandler handler;
    private MessageBuilder messageBuilder;
    /**
     * Null until setupRoom's IO task assigns it; the presenter adds itself as match listener there
     * and removes itself in onDestroy.
     */
    private SpellingGuildRoom room;
    /** 上一条消息的时间(用作时间提示) */
    private long lastTimestamp;
    /**
     * Paging cursor for loadChats: starts null, and each page that survives the time filter
     * replaces it with the last entry of that filtered list, which fetchMessages receives on the
     * next call.
     */
    private TIMMessage lastMessage;

    @Override
    public void onLoadStart() {
        // The handler is bound to the main looper, so messages are handled on the UI thread
        // whichever thread runs onLoadStart.
        handler = new RoomMessageHandler(view);
        messageBuilder = new MessageBuilder();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the room from calling back into a destroyed presenter, and
        // clearing the handler with a null token drops every pending chat, sending and error post.
        super.onDestroy();
        if (room != null) {
            room.removeMatchListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** 打开房间 */
    @Override
    public void setupRoom(boolean refresh) {
        // The room lookup, optional refresh and listener registration run on an IO thread in that
        // order; the view is set up only after all three finish, and a reported failure closes the
        // room through leaveTips with source setup.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                room = (SpellingGuildRoom) SpellingController.getInstance().getGame();  // 赋值 room
                if (refresh) {
                    SpellingController.getInstance().refresh();
                }
                room.addMatchListener(RoomPresenter.this);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.setup(room);
                }
            }

            @Override
            public void start() {
                showLoading("加载中...", false, null);
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.leaveTips("房间打开失败", e.getMessage(), "setup");
                }
            }
        });
    }

    @Override
    public void prepareRoom(boolean ready) {
        // ready maps to status 1 and not-ready to 0; view.prepare echoes the requested value only
        // after the server accepts it, so a failed request shows the error instead of changing the
        // view's ready state.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(room.getRoomNum(), ready ? 1 : 0), this))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                @Override
                public void start() { showLoading(); }

                @Override
                public void stop() { hideLoading(); }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (isViewAttached()) {
                        view.showError(errorMsg);
                    }
                }

                @Override
                public void onSuccess(Void data) {
                    if (isViewAttached()) {
                        view.prepare(ready);
                    }
                }
            }));
    }

    @Override
    public void leaveRoom() {
        // Asks the server to set this user's status to 6 in the room; the local room is reset and
        // the view closed only when that succeeds or the API returns code 1511.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(room.getRoomNum(), 6), this))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(Void data) {
                    // The room is reset before the view leaves, in both this path and the 1511
                    // path.
                    room.reset();
                    if (isViewAttached()) {
                        view.leave();
                    }
                }

                @Override
                public boolean onApiError(ApiException e) {
                    // 1511 也当作已离开房间处理
                    if (1511 == e.getCode()) {
                        room.reset();
                        if (isViewAttached()) {
                            view.leave();
                        }
                        return false;
                    }
                    // Any other API code returns true and takes no leave action here.
                    return true;
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (isViewAttached()) {
                        view.showError(errorMsg);
                    }
                }
            }));
    }

    @Override
    public void sendReady() {
        // Only a failure reaches the view, through showError; success has no callback.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().leaveRoom(room.getTitle())))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (isViewAttached()) {
                        view.showError(errorMsg);
                    }
                }

                @Override
                public void onSuccess(Void data) {
                }
            }));
    }

    @Override
    public void urgePlay() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The custom event carries this player's uid as JSON and goes out with
                // sendOnlineMessage, unlike chats, which go through sendMessage in
                // updateMessageStatus.
                String payload = new SpellingEventUrgePlay(room.getSelfPlayer().uid).toJson();
                TIMMessage timMessage = MessageBuilder.customMessage(payload);
                SpellingController.getInstance().sendOnlineMessage(timMessage);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // view.urgePlay runs only after the send finished without an exception; a failure
                // instead shows the fixed prefix text followed by the exception message.
                if (isViewAttached()) {
                    view.urgePlay();
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showError("催促失败 " + e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void onDataLoaded(@NonNull SpellingMessage message) {
        Chat showChat = convertMessage(message);
        if (showChat != null) {
            addChatToView(showChat, false);
        }
    }

    @Override
    public void loadChats(long favorableStartTime, int limit) {
        // Fetches and converts one page on an IO thread; the result pairs a no-more flag with the
        // chats to show, and both empty cases report no more with an empty list.
        new BackgroundTask<ResultPair<Boolean, List<Chat>>>() {
            @Override
            public ResultPair<Boolean, List<Chat>> task() throws Exception {
                // 1. 检查网络
                NetworkUtils.checkNetwork();
                // 2. 拉取消息
                List<SpellingMessage> messages = SpellingController.getInstance().fetchMessages(limit, lastMessage);
                // 3. 是否还有更多消息
                boolean hasMore = !messages.isEmpty();
                if (!hasMore) {  // 已经无更多数据
                    return ResultPair.of(true, new ArrayList<>());
                }
                // 4. 时间筛选
                Player selfPlayer = room.getSelfPlayer();
                // Messages count from this player's enter time when in the room, else from ten
                // seconds before the room's update time; with an update time of 50000 ms,
                // startTime is 40000 ms. The IM timestamp is in seconds, so a message at 45 s
                // becomes 45000 ms and is kept.
                long startTime = room.isInRoom() ? selfPlayer.enterTime : room.getUpdateTime() - 10 * 1000;
                List<SpellingMessage> messageList = CollectionUtils.filter(messages, message -> startTime <= message.getMessage().timestamp() * 1000L);
                if (messageList.isEmpty()) {
                    // When the filter drops every fetched message, paging ends and lastMessage is
                    // not advanced.
                    return ResultPair.of(true, new ArrayList<>());
                }
                // 5. 记录最后一条消息
                int size = messageList.size();
                // Taken from the filtered list, so the next fetchMessages call receives the last
                // message that passed the filter rather than the last one fetched.
                lastMessage = messageList.get(size - 1).getMessage();
                // 6. 解析消息
                List<Chat> list = new ArrayList<>();
                // Reference time for markers within this page; it starts at 0 and moves only when
                // a marker is added, so each gap is measured from the last marker rather than from
                // the previous message.
                long timestamp = 0;
                // Walking backwards and inserting at index 0 keeps list in messageList order, with
                // each time marker right after its chat: for A and B both with markers the list
                // ends as [A, timeA, B, timeB], while markers are computed B first.
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    SpellingMessage spellingMessage = messageList.get(i);
                    TIMMessage timMessage = spellingMessage.getMessage();
                    Chat chat = convertMessage(spellingMessage);
                    if (chat != null) {  // 展现消息
                        long itemTiming = timMessage.timestamp() * 1000L;
                        String timingText = ChatMessageHelper.formatRelativeTime(itemTiming, timestamp);
                        if (timingText != null) {
                            // Marker ids are the message id plus _time, keeping them apart from
                            // the id of the message they belong to.
                            list.add(0, new ChatTime(timMessage.getMsgId() + "_time", itemTiming, timingText));
                            timestamp = itemTiming;
                        }
                        list.add(0, chat);
                    }
                }
                // Seeds the live marker reference once, from the chat of the lowest messageList
                // index that converted, so addChatToView measures its first gap from loaded
                // history.
                if (lastTimestamp == 0 && !list.isEmpty()) {
                    lastTimestamp = list.get(0).timestamp;
                }
                return ResultPair.of(false, list);
            }
        }
        .runIO(new BackgroundTask.TaskCallback<ResultPair<Boolean, List<Chat>>>() {
            @Override
            public void success(ResultPair<Boolean, List<Chat>> result) {
                if (isViewAttached()) {
                    view.showChats(result.first(), result.second());
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the view gets a not-finished flag with a null list, then the
                    // error text.
                    view.showChats(false, null);
                    view.showError(e.getMessage());
                }
            }
        }, view);
    }

    /**
     * Only the first element of the IM message decides the type. Text, sound and image need a
     * sender found among the room's players, otherwise null is returned; custom events are
     * converted even with a null sender, and any other type returns null so callers skip it.
     */
    @Nullable
    private Chat convertMessage(SpellingMessage spellingMessage) {
        Chat chat;
        TIMMessage message = spellingMessage.getMessage();
        Player sender = room.findPlayer(message.getSender());
        TIMElem timElem = message.getElement(0);
        switch (timElem.getType()) {
            case Text:
                chat = sender == null ? null : new ChatText(message, sender, null);
                break;
            case Sound:
                chat = sender == null ? null : ChatMessageHelper.toAudioChat(message, sender, view);
                break;
            case Image:
                chat = sender == null ? null : ChatMessageHelper.toImageChat(message, sender, view);
                break;
            case Custom:
                chat = ChatMessageHelper.toSpellingEventChat(spellingMessage, message, sender);
                break;
            default:
                chat = null;
        }
        return chat;
    }

    @Override
    public void kickPlayer(String uid) {
        // Room config change with code 5 and the target uid; there is no success callback here, so
        // only failures reach the view.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateRoomConfig(room.getRoomNum(), 5, uid), this))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onError(Throwable e, String errorMsg) {
                    if (isViewAttached()) {
                        view.showError(errorMsg);
                    }
                }
            }));
    }

    @Override
    public void resend(Chat chat) {
        // A chat that can't be resent is ignored. Otherwise the view is told through the handler
        // that it is sending, and the stored failed TIMMessage is sent again, its outcome
        // returning through updateChatStatus by that message's id.
        if (chat.canResend()) {
            notifySending(chat);
            updateMessageStatus(chat.messageWithFail);
        }
    }

    private void notifySending(Chat chat) {
        Message msg = Message.obtain();
        msg.what = RoomMessageHandler.MSG_SENDING_CHAT;
        msg.obj = chat;
        handler.sendMessage(msg);
    }

    @Override
    public void sendText(String message, @Nullable List<UserAt> users) {
        TIMMessage msg;
        // With @ targets the text travels as a custom element holding the CustomAtTxt JSON as
        // UTF-8 bytes, not as a plain text element.
        if (CollectionUtils.isCollectionNotEmpty(users)) {
            msg = new TIMMessage();
            TIMCustomElem element = new TIMCustomElem();
            element.setData(new CustomAtTxt(message, users).toJson().getBytes(Charset.forName("UTF-8")));
            msg.addElement(element);
        } else {
            msg = MessageBuilder.textMessage(message);
        }
        // The chat reuses the TIMMessage's id and turns its seconds timestamp into ms, so the
        // later updateChatStatus call carries the same id as this bubble.
        Chat chat = new ChatText(msg.getMsgId(), msg.timestamp() * 1000L, room.getSelfPlayer(), message, users);
        chat.sending();
        addChatToView(chat, true);
        updateMessageStatus(msg);
    }

    @Override
    public void sendAudio(File voiceFile, long voiceDuration) {
        TIMMessage msg = MessageBuilder.soundMessage(voiceDuration, voiceFile.getAbsolutePath());
        String voicePath = voiceFile.getAbsolutePath();
        Chat chat = new ChatAudio(msg.getMsgId(), msg.timestamp() * 1000L, room.getSelfPlayer(), voicePath, voiceDuration);
        chat.sending();
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        addChatToView(chat, true);
        updateMessageStatus(msg);
    }

    @Override
    public void sendImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // a bitmap; if the file can't be decoded both stay -1 and the chat is built with those
        // values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        TIMMessage msg = MessageBuilder.imageMessage(file.getAbsolutePath(), false);
        String imageUrl = file.getAbsolutePath();
        ChatImage chat = new ChatImage(msg.getMsgId(), msg.timestamp() * 1000L, room.getSelfPlayer(), imageUrl, imageWidth, imageHeight);
        chat.sending();
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        addChatToView(chat, true);
        updateMessageStatus(msg);
    }

    /**
     * 通过 handler 展示聊天, 需要时先插入时间提示
     */
    private void addChatToView(Chat chat, boolean showBottom) {
        // 推算是否需要展示时间提示
        String timingText = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastTimestamp);
        // A non-null text means the gap from lastTimestamp calls for a marker; it is posted first
        // with the bottom flag off, and handler messages run in posting order, so it appears
        // before its chat. lastTimestamp moves only when a marker is shown.
        if (timingText != null) {
            ChatTime chatTime = new ChatTime(chat.id + "_time", chat.timestamp, timingText);
            Message msg = Message.obtain();
            msg.what = RoomMessageHandler.MSG_SHOW_CHAT;
            msg.obj = chatTime;
            // Booleans travel in arg1 through StringUtils3.toInt and are read back with
            // StringUtils3.toBoolean in handleMessage.
            msg.arg1 = StringUtils3.toInt(false);
            handler.sendMessage(msg);
            lastTimestamp = chat.timestamp;
        }
        // 发送聊天
        Message msg = Message.obtain();
        msg.what = RoomMessageHandler.MSG_SHOW_CHAT;
        msg.obj = chat;
        msg.arg1 = StringUtils3.toInt(showBottom);
        handler.sendMessage(msg);
    }

    private void sendErrorMessage(String errorMsg) {
        // Posted through the handler so showError runs on the main looper's thread.
        Message msg = Message.obtain();
        msg.what = RoomMessageHandler.MSG_SHOW_ERROR;
        msg.obj = errorMsg;
        handler.sendMessage(msg);
    }

    private void updateMessageStatus(TIMMessage timMessage) {
        // Sends on an IO task. On success the view updates the chat matching the returned
        // message's id; on failure it gets the original message under the same id, and the error
        // text is posted via the handler.
        new BackgroundTask<TIMMessage>() {
            @Override
            public TIMMessage task() throws Exception {
                return SpellingController.getInstance().sendMessage(timMessage);
            }
        }
        .runIO(new BackgroundTask.TaskCallback<TIMMessage>() {
            @Override
            public void success(TIMMessage message) {
                if (isViewAttached()) {
                    view.updateChatStatus(message.getMsgId(), message);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.updateChatStatus(timMessage.getMsgId(), timMessage);
                    sendErrorMessage(e.getMessage());
                }
            }
        }, view);
    }

    /**
     * Delivers view updates on the main thread; holding the view weakly lets it be collected while
     * posts are pending, and handleMessage then drops them.
     */
    private static final class RoomMessageHandler extends Handler {
        private static final int MSG_SHOW_CHAT = 1;
        private static final int MSG_SENDING_CHAT = 2;
        private static final int MSG_SHOW_ERROR = 3;
        private WeakReference<RoomContract.RoomView> viewRef;

        RoomMessageHandler(RoomContract.RoomView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            RoomContract.RoomView roomView = viewRef.get();
            if (roomView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_CHAT:
                    Chat chat = (Chat) msg.obj;
                    boolean showAtBottom = StringUtils3.toBoolean(msg.arg1);
                    roomView.showChat(chat, showAtBottom);
                    break;
                case MSG_SENDING_CHAT:
                    roomView.sendingChat((Chat) msg.obj);
                    break;
                case MSG_SHOW_ERROR:
                    roomView.showError((String) msg.obj);
                    break;
            }
        }
    }

}
