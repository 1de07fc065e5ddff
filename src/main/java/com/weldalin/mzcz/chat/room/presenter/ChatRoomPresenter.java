/*
 * Presenter for a qualifying chat room. It loads the room from the SpellingController singleton on
 * a background thread, registers itself as the room's callback, and turns incoming
 * SpellingMessages into Chat items for the view. Room actions (ready state, quitting, kicking,
 * starting a match) go through MzczApiService calls whose subscribers show and hide loading and
 * report errors. Outgoing text, voice and image messages are shown at once in a sending state,
 * then sent in the background, and the view is told the final message status. Chats, time markers
 * and posted errors reach the view through a main-looper Handler, so onLoadStart must run before
 * any of them.
 */
package com.weldalin.mzcz.chat.room.presenter;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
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

/**
 * Each method other than onLoadStart and onDestroy dereferences room, so each assumes setupRoom's
 * background task has finished.
 */
public class ChatRoomPresenter extends QualifyingRoomContract.QualifyingRoomPresenter
        implements SpellingRoomCallback {
    /**
     * Assigned inside setupRoom's background task and read from other threads afterwards; it stays
     * null until then, which is why onDestroy checks it.
     */
    private SpellingQualifyingRoom room;
    private MessageHandler handler;
    /**
     * Time baseline in milliseconds for showChat's time-marker decision; 0 means unset.
     * loadMessages seeds it and showChat advances it each time a marker is posted.
     */
    private long lastTimestamp;
    private MessageBuilder messageUtils;

    /* 分页加载的锚点：上次加载到的最后一条消息 */
    private TIMMessage lastMessage;

    @Override
    public void onLoadStart() {
        // This must run before any method that posts through handler: postError, postSendingChat
        // and showChat.
        handler = new MessageHandler(view);
        messageUtils = new MessageBuilder();
    }

    /**
     * Routes the text through the handler so view.showError runs on the main looper even when the
     * caller is a background callback; Message.obtain takes a message from the shared pool.
     */
    private void postError(String err) {
        Message msg = Message.obtain();
        msg.what = MessageHandler.MSG_SHOW_ERROR;
        msg.obj = err;
        handler.sendMessage(msg);
    }

    /**
     * Unregistering stops further onDataLoaded calls, and removeCallbacksAndMessages(null) drops
     * every chat, sending-state or error message still queued. The null checks cover destruction
     * before onLoadStart or setupRoom's task has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (room != null) room.removeObserver(this);
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
    
    /**
     * The loading dialog opens in start and closes in stop, so it spans the whole background step.
     * The view only gets the room in success, after the observer has been added.
     */
    @Override
    public void setupRoom(boolean refresh) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // The cast assumes the controller's current game is a SpellingQualifyingRoom.
                room = (SpellingQualifyingRoom) SpellingController.getInstance().getGame();
                // The refresh only happens when refresh is true, and it runs before this presenter
                // starts observing the room.
                if (refresh) SpellingController.getInstance().refresh();
                room.addObserver(ChatRoomPresenter.this);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void start() {
                showLoading("加载中...", false, null);
            }

            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.setup(room);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.leaveTips("房间打开失败", e.getMessage(), "setup");
                }
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }

    @Override
    public void setReady(boolean ready) {
        // The flag is sent as 1 for ready and 0 for not ready for this room number. The view's
        // prepare receives the same boolean only after the call succeeds; on failure the message
        // is shown.
        bindLifecycle(bindPresenter(MzczApiService.getInstance()
                .updateUserStatus(room.getRoomNum(), ready ? 1 : 0), this))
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
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.prepare(ready);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }
                }));
    }

    @Override
    public void quitRoom() {
        // Status value 6 is passed as is for the current room number.
        bindLifecycle(bindPresenter(MzczApiService.getInstance()
                .updateUserStatus(room.getRoomNum(), 6), this))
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
                    public void onSuccess(Void aVoid) {
                        // endRoom runs even when the view is detached, so the room ends whether or
                        // not a screen is still there.
                        room.endRoom();
                        if (isViewAttached()) {
                            view.leave();
                        }
                    }

                    // An ApiException with code 1511 gets the same handling as success: the room
                    // ends, the view leaves, and the method returns false. Every other code
                    // returns true.
                    @Override
                    public boolean onApiError(ApiException e) {
                        if (1511 == e.getCode()) {
                            room.endRoom();
                            if (isViewAttached()) {
                                view.leave();
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }
                }));
    }

    @Override
    public void startPlay() {
        // Unlike the other API calls, this one is scheduled with applySchedulers rather than
        // bindPresenter. It sends the room title and joinable flag, and an empty onSuccess leaves
        // the view untouched.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().startRankingMatching(room.getTitle(), room.getJoinable())))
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
                    public void onError(Throwable throwable, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                }));
    }

    @Override
    public void urgePlay() {
        // The urge event is serialised to JSON for the player's own uid and sent as a custom
        // online message off the main thread. view.urgePlay runs only after sendOnlineMessage
        // returns without throwing.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                String json = new SpellingEventUrgePlay(room.getSelfPlayer().uid).toJson();
                SpellingController.getInstance().sendOnlineMessage(MessageBuilder.customMessage(json));
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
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
    public void loadMessages(long timestamp, int count) {
        // The result pair's first value is true only when nothing is left to show: either the
        // fetch was empty or the filter removed every message. Otherwise it is false, with the
        // converted list.
        new BackgroundTask<BackgroundTask.ResultPair<Boolean, List<Chat>>>() {
            @Override
            public BackgroundTask.ResultPair<Boolean, List<Chat>> task() throws Exception {
                NetworkUtils.checkNetwork();
                // fetchMessages pages from the lastMessage anchor, so repeated calls continue from
                // where the previous page ended.
                List<SpellingMessage> messages = SpellingController.getInstance().fetchMessages(count, lastMessage);
                if (messages.isEmpty()) return BackgroundTask.ResultPair.of(true, new ArrayList<>());
                Player player = room.getSelfPlayer();
                // In the room, the cut-off is the player's enter time. Otherwise it is ten seconds
                // before the room's begin time. For example, a begin time of 50,000 ms gives a
                // start of 40,000 ms. A message stamped 45 s (45,000 ms) is kept, while one
                // stamped 39 s is dropped.
                long start = room.isInRoom() ? player.enterTime : room.getBeginTime() - 10000L;
                // 只保留起始时间之后的消息
                messages = CollectionUtils.filter(messages, msg -> start <= msg.getMessage().timestamp() * 1000L);
                if (messages.isEmpty()) return BackgroundTask.ResultPair.of(true, new ArrayList<>());
                // 保存最后一条消息
                lastMessage = messages.get(messages.size() - 1).getMessage();

                List<Chat> chats = new ArrayList<>();
                long tempTimestamp = 0;
                // 转化数据 & 加入时间消息
                for (int i = messages.size() - 1; i>= 0; i--) {
                    SpellingMessage msg = messages.get(i);
                    TIMMessage nmsg = msg.getMessage();
                    Chat chat = convertMessage(msg);
                    // A null conversion (unsupported element or unknown sender) is skipped and
                    // gets no marker, so it does not move tempTimestamp.
                    if (chat != null) {
                        long timestamp = nmsg.timestamp() * 1000L; // 秒换成毫秒
                        String showTime = ChatMessageHelper.formatRelativeTime(timestamp, tempTimestamp);
                        if (showTime != null) {
                            tempTimestamp = timestamp;
                            chats.add(0, new ChatTime(nmsg.getMsgId() + "_time", timestamp, showTime));
                        }
                        chats.add(0, chat);
                    }
                }
                // This seeds the time baseline used by showChat only once, from the first chat
                // (not a time marker). Later live messages then get a time marker only relative to
                // loaded history.
                if (lastTimestamp == 0 && !chats.isEmpty()) {
                    lastTimestamp = chats.get(0).timestamp;
                }

                return BackgroundTask.ResultPair.of(false, chats);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Boolean, List<Chat>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<Boolean, List<Chat>> result) {
                if (isViewAttached()) {
                    view.showChats(result.first(), result.second());
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the view gets false with a null list before the error text.
                    view.showChats(false, null);
                    view.showError(e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void kickPlayer(String uid) {
        // Config type 5 is passed as is with the target uid. No onSuccess override exists here, so
        // success changes nothing in the view.
        bindLifecycle(bindPresenter(MzczApiService.getInstance()
                .updateRoomConfig(room.getRoomNum(), 5, uid), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }
                }));
    }

    @Override
    public void resend(Chat chat) {
        // Only chats that report canResend are retried. The existing chat is re-posted in its
        // sending state, and the failed TIMMessage it holds is sent again, so the later status
        // update carries that message's id.
        if (chat.canResend()) {
            postSendingChat(chat);
            retryMessage(chat.messageWithFail);
        }
    }

    private void postSendingChat(Chat chat) {
        Message msg = Message.obtain();
        msg.what = MessageHandler.MSG_SENDING_CHAT;
        msg.obj = chat;
        handler.sendMessage(msg);
    }

    @Override
    public void sendText(String text, @Nullable List<UserAt> userAtList) {
        TIMMessage message;
        // With mentions, the text and user list go as UTF-8 JSON in a custom element instead of a
        // plain text element. The local ChatText still keeps the plain text and list for display.
        if (CollectionUtils.isCollectionNotEmpty(userAtList)) {
            message = new TIMMessage();
            TIMCustomElem timCustomElem = new TIMCustomElem();
            CustomAtTxt customAtTxt = new CustomAtTxt(text, userAtList);
            timCustomElem.setData(customAtTxt.toJson().getBytes(Charset.forName("UTF-8")));
            message.addElement(timCustomElem);
        } else {
            message = MessageBuilder.textMessage(text);
        }

        Player player = room.getSelfPlayer();
        // TIMMessage timestamps are in seconds, so they are multiplied by 1000 to match the
        // millisecond chat timestamps.
        Chat chat = new ChatText(message.getMsgId(), message.timestamp() * 1000L, player, text, userAtList);
        chat.sending();
        // force is true for the user's own outgoing messages; live incoming ones pass false.
        showChat(chat, true);
        retryMessage(message);
    }

    @Override
    public void sendVoice(File file, long duration) {
        TIMMessage message = MessageBuilder.soundMessage(duration, file.getAbsolutePath());
        Player player = room.getSelfPlayer();
        Chat chat = new ChatAudio(message.getMsgId(), message.timestamp() * 1000L, player, file.getAbsolutePath(), duration);
        chat.sending();
        // The audio file is already local, so the chat is marked transferred before sending
        // starts.
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        showChat(chat, true);
        retryMessage(message);
    }

    @Override
    public void sendFile(File file) {
        // 只读取图片尺寸，不解码像素
        int width, height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, decodeFile reads only the header and fills outWidth and
        // outHeight. If the file cannot be decoded, Android leaves them at -1, and those values go
        // into the ChatImage.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
        TIMMessage message = MessageBuilder.imageMessage(file.getAbsolutePath(), false);
        Player player = room.getSelfPlayer();
        Chat chat = new ChatImage(message.getMsgId(), message.timestamp() * 1000L, player, file.getAbsolutePath(), width, height);
        chat.sending();
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        showChat(chat, true);
        retryMessage(message);
    }

    @Override
    public void onDataLoaded(@NonNull SpellingMessage spellingMessage) {
        // Live messages from the room take the same conversion as loaded history but are shown
        // with force false. Messages that convert to null are dropped.
        Chat chat = convertMessage(spellingMessage);
        if (chat != null) {
            showChat(chat, false);
        }
    }

    @Nullable
    private Chat convertMessage(SpellingMessage msg) {
        // Only the first element is examined, so any further elements in a message are ignored.
        TIMMessage nmsg = msg.getMessage();
        // The sender may resolve to null. Text, image and sound then return null, while custom
        // events are still converted with a null player.
        Player player = room.findOrFetchPlayer(nmsg.getSender());
        Chat chat;
        TIMElem element = nmsg.getElement(0);
        switch (element.getType()) {
            case Text:
                if (player == null) return null;
                chat = new ChatText(nmsg, player, null);
                break;
            case Image:
                if (player == null) return null;
                // The view is cast to ChatMediaCallback, so it must implement that interface for
                // image and sound messages.
                chat = ChatMessageHelper.toImageChat(nmsg, player, (ChatMediaCallback) view);
                break;
            case Sound:
                if (player == null) return null;
                chat = ChatMessageHelper.toAudioChat(nmsg, player, (ChatMediaCallback) view);
                break;
            case Custom:
                chat = ChatMessageHelper.toSpellingEventChat(msg, nmsg, player);
                break;
            default:
                return null;
        }
        return chat;
    }



    // --------------------------------------- private -----------------------------------------
    private void showChat(Chat chat, boolean force) {
        // 显示时间
        String showTime = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastTimestamp);
        // The marker is queued before the chat, so in the handler's queue it reaches the view
        // first. The baseline only moves when a marker is actually posted.
        if (showTime != null) {
            Message msg = Message.obtain();
            msg.what = MessageHandler.MSG_SHOW_CHAT;
            msg.obj = new ChatTime(chat.id + "_time", chat.timestamp, showTime);
            // Markers are always sent with force false, whatever the chat's own flag.
            msg.arg1 = StringUtils3.toInt(false);
            handler.sendMessage(msg);
            lastTimestamp = chat.timestamp;
        }

        // 显示消息
        Message msg = Message.obtain();
        msg.what = MessageHandler.MSG_SHOW_CHAT;
        msg.obj = chat;
        // The boolean travels in arg1 through StringUtils3.toInt and is turned back with toBoolean
        // in handleMessage.
        msg.arg1 = StringUtils3.toInt(force);
        handler.sendMessage(msg);
    }

    /** 发送消息并回写发送状态 */
    private void retryMessage(TIMMessage message) {
        new BackgroundTask<TIMMessage>() {
            @Override
            public TIMMessage task() throws Exception {
                // Returns the message produced by the controller's send. success reports that
                // message's id, while fail reports the original message passed in.
                return SpellingController.getInstance().sendMessage(message);
            }
        }.runIO(new BackgroundTask.TaskCallback<TIMMessage>() {
            @Override
            public void success(TIMMessage result) {
                if (isViewAttached()) {
                    view.updateChatStatus(result.getMsgId(), result);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.updateChatStatus(message.getMsgId(), message);
                    // The failure text goes through the handler, so it reaches the view on the
                    // main looper after earlier queued chats.
                    postError(e.getMessage());
                }
            }
        }, view);
    }

    /**
     * Bound to the main looper so every view call it makes runs on the UI thread. It holds the
     * view through a WeakReference, so queued messages do not keep a destroyed view alive.
     */
    private static final class MessageHandler extends Handler {
        private static final int MSG_SHOW_CHAT = 1;
        private static final int MSG_SENDING_CHAT = 2;
        private static final int MSG_SHOW_ERROR = 3;

        private WeakReference<QualifyingRoomContract.QualifyingRoomView> viewRef;

        MessageHandler(QualifyingRoomContract.QualifyingRoomView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            QualifyingRoomContract.QualifyingRoomView view = viewRef.get();
            // Once the view has been collected, any message still queued is dropped without
            // effect.
            if (view == null) return;
            // A what value other than the three constants is ignored.
            switch (msg.what) {
                case MSG_SHOW_CHAT:
                    view.showChat((Chat) msg.obj, StringUtils3.toBoolean(msg.arg1));
                    break;
                case MSG_SENDING_CHAT:
                    view.sendingChat((Chat) msg.obj);
                    break;
                case MSG_SHOW_ERROR:
                    view.showError((String) msg.obj);
                    break;
            }
        }
    }
}
