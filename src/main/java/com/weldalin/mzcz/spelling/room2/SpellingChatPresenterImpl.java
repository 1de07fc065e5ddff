/*
 * Drives one spelling room's chat screen. It loads the room from the shared controller, registers
 * itself as the room listener, turns incoming and outgoing IM messages into chat items, and calls
 * the server for ready, leave, team, notice and invite actions. Chat items reach the view through
 * a main-thread handler that is created in onLoadStart, so that method must run before any send or
 * incoming message. The game field is filled in by enterRoom and is dereferenced by most other
 * actions. Time markers go between chats by comparing each timestamp with lastChatTime, which
 * paging and live posting share under the presenter's lock.
 */
package com.weldalin.mzcz.spelling.room2;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.async.task.BackgroundTask.ResultPair;
import common.helper.async.task.BackgroundTask.TaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the screen presenter and as the room callback. Once enterRoom has registered it,
 * the room pushes live messages into onDataLoaded.
 */
public class SpellingChatPresenterImpl extends SpellingChatContract.ChatPresenter implements SpellingRoomCallback {
    /**
     * Set on the IO thread in enterRoom from the controller's current game, and null until then.
     */
    private ExtremityRoom game;
    /**
     * Created in onLoadStart with the current view. Every post helper sends through it, so it must
     * exist before anything is posted.
     */
    private ChatHandler handler;

    // 最近一次插入时间标记的聊天时间
    private long lastChatTime;
    // 分页加载历史聊天的起点消息
    private TIMMessage oldestMessage;

    /**
     * Routes the error through the handler instead of calling the view directly, so it is shown on
     * the main thread in order with chats already queued.
     */
    private void postError(String error) {
        Message message = Message.obtain();
        message.what = ChatHandler.WHAT_SHOW_ERROR;
        message.obj = error;
        handler.sendMessage(message);
    }

    @Override
    public void setReady(boolean prepare) {
        // Sends 1 when ready and 0 when cancelling. The view is told to change state only after
        // the server accepts; a failure shows the server's message instead.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(game.getRoomNum(), prepare ? 1 : 0), this))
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
                        if (isViewAttached()) {
                            view.prepare(prepare);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }
                }));
    }

    @Override
    public void enterRoom(boolean first) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // Runs on an IO thread, and the cast expects the controller's current game to be
                // an ExtremityRoom.
                game = (ExtremityRoom) SpellingController.getInstance().getGame();
                // When first is true, the controller refreshes before the listener is attached.
                if (first) {
                    SpellingController.getInstance().refresh();
                }
                // 添加监听，开始实时消息接收
                game.addRoomListener(SpellingChatPresenterImpl.this);
                return VoidResult.INSTANCE;
            }
        }.runIO(new TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                // If the screen went away while loading, the listener added in the task is removed
                // again, so the room stops calling back into a presenter with no view.
                if (isViewAttached()) {
                    view.setup(game);
                } else {
                    game.removeRoomListener(SpellingChatPresenterImpl.this);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // Passes the title, the exception message and the button label in the order
                    // that leaveTips documents.
                    view.leaveTips("房间打开失败", error.getMessage(), "setup");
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
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the room and drops every queued handler message, so nothing still
        // pending reaches the view after destruction.
        if (game != null) {
            game.removeRoomListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLoadStart() {
        // Binds the handler to the view current at load start; the handler holds that view only
        // weakly.
        handler = new ChatHandler(view);
    }

    @Override
    public void leaveRoom() {
        // Sends status 6 when leaving. On success the room is reset with reset2 before the view is
        // told to leave.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(game.getRoomNum(), 6), this))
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
                        game.reset2();
                        if (isViewAttached()) {
                            view.leave();
                        }
                    }

                    @Override
                    public boolean onApiError(ApiException error) {
                        // Error code 1511 gets the same handling as success: the room is reset,
                        // the view leaves and the method returns false. Any other API error
                        // returns true without doing anything here.
                        if (1511 == error.getCode()) {
                            game.reset2();
                            if (isViewAttached()) {
                                view.leave();
                            }
                            return false;
                        } else {
                            return true;
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        if (isViewAttached()) {
                            view.showError(message);
                        }
                    }
                }));
    }

    @Override
    public void joinTeam() {
        // Uses the room id and title rather than the room number. Only loading and errors reach
        // the view; success has no view callback.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().changeIdentity(game.getRoomId(), game.getTitle()), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                    @Override
                    public void onError(Throwable error, String message) {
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
    public void urgePlay() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Builds an urge event carrying the local player's uid as JSON and sends it as a
                // custom online message through the controller. The view hears of success only if
                // the send returns without throwing.
                String json = new SpellingEventUrgePlay(game.getSelfPlayer().uid).toJson();
                SpellingController.getInstance().sendOnlineMessage(MessageBuilder.customMessage(json));
                return VoidResult.INSTANCE;
            }
        }.runIO(new TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.urgePlay();
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showError("催促失败 " + error.getMessage());
                }
            }
        }, view);
    }

    @Nullable
    private Chat toChat(SpellingMessage spellingMessage) {
        // Looks the sender up among the room's players. Text, image and sound messages from an
        // unknown sender yield null, and callers drop them. Custom event messages are converted
        // even when player is null. Any other element type yields null.
        TIMMessage message = spellingMessage.getMessage();
        Player player = game.findPlayer(message.getSender());
        switch (message.getElement(0).getType()) {
            case Text:
                return player == null ? null : new ChatText(message, player, null);
            case Image:
                return player == null ? null : ChatMessageHelper.toImageChat(message, player, view);
            case Sound:
                return player == null ? null : ChatMessageHelper.toAudioChat(message, player, view);
            case Custom:
                return ChatMessageHelper.toSpellingEventChat(spellingMessage, message, player);
        }
        return null;
    }

    /**
     * 发送公告消息
     */
    @Override
    public void sendNotice(String notice) {
        // Sends the notice with config value 5 and the room number. Only errors are reported back
        // to the view.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateRoomConfig(game.getRoomNum(), 5, notice), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new DataSubscriber<Void>() {
                    @Override
                    public void onError(Throwable error, String message) {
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

    // 时间降序加载聊天
    @Override
    public void loadChats(long timestamp, int num) {
        new BackgroundTask<ResultPair<Boolean, List<Chat>>>() {
            @Override
            public ResultPair<Boolean, List<Chat>> task() throws Exception {
                // Fails fast without a network. The exception goes to fail, which hands the view
                // false with a null list and then the error text.
                NetworkUtils.checkNetwork();
                // oldestMessage is the anchor left by the previous page, so repeated calls
                // continue past the last page fetched.
                List<SpellingMessage> chatList = SpellingController.getInstance().fetchMessages(num, oldestMessage);

                // An empty fetch returns true with an empty list.
                if (chatList.isEmpty()) {
                    return ResultPair.of(true, new ArrayList<>());
                }

                Player selfPlayer = game.getSelfPlayer();
                // Owners see messages from 10 seconds before the room was created; other players
                // see them only from when they entered. IM timestamps are in seconds, so they are
                // scaled to milliseconds before the comparison. Example: a createTime of 1,000,000
                // ms gives a limit of 990,000, so a message at 995 s is kept and one at 989 s is
                // dropped.
                long limit = selfPlayer.owner ? game.getCreateTime() - 10000L : selfPlayer.enterTime;
                List<SpellingMessage> filters = CollectionUtils.filter(chatList, it -> {
                    TIMMessage message = it.getMessage();
                    return limit <= message.timestamp() * 1000L;
                });
                // If every message predates the limit, the result matches an empty fetch and
                // oldestMessage is left unchanged, so the next call fetches from the same anchor
                // again.
                if (filters.isEmpty()) {
                    return ResultPair.of(true, new ArrayList<>());
                }

                // 记录下一页的起点消息
                int firstTimestamp = filters.size() - 1;
                // The last filtered element becomes the anchor for the next page; firstTimestamp
                // is only its index.
                oldestMessage = filters.get(firstTimestamp).getMessage();

                // A marker clock for this page only. It starts at 0, so the first converted chat
                // gets a marker whenever formatRelativeTime returns one. It shadows the field used
                // by live posting.
                long lastChatTime = 0;
                List<Chat> chats = new ArrayList<>();
                // Walks from the last element back to index 0 and prepends each item, so chats
                // keeps the order of filters, with each chat's marker directly after it. Example:
                // filters A, B, C where only A and C need markers gives A, markerA, B, C, markerC.
                for (int i = filters.size() - 1; i >= 0; --i) {
                    SpellingMessage spellingMessage = filters.get(i);
                    TIMMessage message = spellingMessage.getMessage();
                    Chat chat = toChat(spellingMessage);
                    if (chat != null) {
                        long timestamp = message.timestamp() * 1000;
                        // 需要显示的时间标记，无需显示时为 null
                        String dateTime = ChatMessageHelper.formatRelativeTime(timestamp, lastChatTime);
                        if (dateTime != null) {
                            // The marker id is the message id plus a suffix, which keeps it
                            // distinct from the chat's own id.
                            chats.add(0, new ChatTime(message.getMsgId() + "_time", timestamp, dateTime));
                            lastChatTime = timestamp;
                        }
                        // 处理消息
                        chats.add(0, chat);
                    }
                }
                // 提取上一条聊天
                synchronized (SpellingChatPresenterImpl.this) {
                    // Uses the same presenter lock that postChat holds. It seeds the live marker
                    // clock only if nothing has set it yet. chats.get(0) is always a chat here,
                    // because each chat is prepended after its marker.
                    if (SpellingChatPresenterImpl.this.lastChatTime == 0 && !chats.isEmpty()) {
                        SpellingChatPresenterImpl.this.lastChatTime = chats.get(0).timestamp;
                    }
                }
                // A page that got this far returns false with its chats. The list can still be
                // empty if every message failed to convert.
                return ResultPair.of(false, chats);
            }
        }.runIO(new TaskCallback<ResultPair<Boolean, List<Chat>>>() {
            @Override
            public void success(ResultPair<Boolean, List<Chat>> data) {
                if (isViewAttached()) {
                    view.showChats(data.first(), data.second());
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // On failure the view gets false with a null list before the error text.
                    view.showChats(false, null);
                    view.showError(error.getMessage());
                }
            }
        }, view);
    }

    // 重发消息
    @Override
    public void resend(Chat chat) {
        // Only chats that allow resending are posted again as sending, and their stored failed
        // message is sent again; any other chat is ignored.
        if (chat.canResend()) {
            postSendingChat(chat);
            updateMessageStatus(chat.messageWithFail);
        }
    }

    /**
     * Queued through the same handler as the other chat posts, so the view's sending update stays
     * in order with them.
     */
    private void postSendingChat(Chat chat) {
        Message message = Message.obtain();
        message.what = ChatHandler.WHAT_SENDING_CHAT;
        message.obj = chat;
        handler.sendMessage(message);
    }

    // 发送文字
    @Override
    public void sendText(String message, @Nullable List<UserAt> usersToNotify) {
        TIMMessage timMessage;
        // With at least one mentioned user, the text and the mentions are sent as a custom element
        // holding UTF-8 JSON instead of a plain text element.
        if (CollectionUtils.isCollectionNotEmpty(usersToNotify)) {
            // 有AT
            timMessage = new TIMMessage();
            // 构建自定义消息
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(new CustomAtTxt(message, usersToNotify).toJson().getBytes(Charset.forName("UTF-8")));
            // 添加自定义消息
            timMessage.addElement(elem);
        } else {
            timMessage = MessageBuilder.textMessage(message);
        }
        // The local chat reuses the IM message id and converts its timestamp from seconds to
        // milliseconds, so later status updates can match it by id.
        Chat chat = new ChatText(timMessage.getMsgId(), timMessage.timestamp() * 1000, game.getSelfPlayer(), message, usersToNotify);
        // Shown as sending right away. The real send then runs in the background and reports back
        // through updateChatStatus.
        chat.sending();
        postChat(chat, true);
        updateMessageStatus(timMessage);
    }

    // 发送语音
    @Override
    public void sendAudio(File audio, long duration) {
        TIMMessage timMessage = MessageBuilder.soundMessage(duration, audio.getAbsolutePath());
        Chat chat = new ChatAudio(timMessage.getMsgId(), timMessage.timestamp() * 1000, game.getSelfPlayer(), audio.getAbsolutePath(), duration);
        chat.sending();
        // attachStatus is set to 2 for locally sent media; sendImage does the same.
        chat.attachStatus = 2;
        postChat(chat, true);
        updateMessageStatus(timMessage);
    }

    // 发送图片
    @Override
    public void sendImage(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds without decoding the pixels, which gives the width and
        // height stored on the chat item.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;

        TIMMessage timMessage = MessageBuilder.imageMessage(image.getAbsolutePath(), false);
        Chat chat = new ChatImage(timMessage.getMsgId(), timMessage.timestamp() * 1000, game.getSelfPlayer(), image.getAbsolutePath(), width, height);
        chat.sending();
        chat.attachStatus = 2;
        postChat(chat, true);
        updateMessageStatus(timMessage);
    }

    /**
     * 邀请人
     */
    @Override
    public void invitePlayer(PlayerExtremity target) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();

                SelfInfo selfInfo = SessionManager.getSelf();

                // Takes the invite details from the controller's current game cast to
                // RegularSpellingRoom, not from the game field.
                RegularSpellingRoom room = (RegularSpellingRoom) SpellingController.getInstance().getGame();
                SpellingEventInvite invite = new SpellingEventInvite(room.getPatternParam().getMessagePattern(),
                        room.getUserId(), room.getCurrentCode(), room.getRoomType().getMessageCode(), room.getRoomName(),
                        room.getRoomSummary(), room.getRoomSubtitle(), room.getTitle(), room.getMode(), room.getWordCount(),
                        selfInfo.uuid, selfInfo.nickname, false, target.userId, target.nickname, room.getMaxPlayer().intValue());

                // Sent through the API service. On success convenePlayer gets a null error, which
                // the contract defines as success.
                MzczApiService.getInstance().sendSpellingInvite(invite);
                return VoidResult.INSTANCE;
            }
        }.runIO(new TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.convenePlayer(target, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.convenePlayer(target, error.getMessage());
                }
            }

            @Override
            public void start() {
                SpellingChatPresenterImpl.this.showLoading();
            }

            @Override
            public void stop() {
                SpellingChatPresenterImpl.this.hideLoading();
            }
        }, view);
    }

    @Override
    public void onDataLoaded(@NonNull SpellingMessage spellingMessage) {
        // Called for each live room message. Messages that cannot be converted are dropped; the
        // rest are posted as received, not as locally sent.
        Chat chat = toChat(spellingMessage);
        if (chat != null) {
            postChat(chat, false);
        }
    }

    /**
     * 按顺序把聊天投递到界面，必要时先投递时间标记
     *
     * @param chat  聊天
     * @param first 是否为本机发送的聊天
     */
    private synchronized void postChat(Chat chat, boolean first) {
        // formatRelativeTime returns null when no marker is needed since lastChatTime. When it
        // returns text, a marker is queued before the chat and lastChatTime moves to this chat's
        // time. Both posts go through the same handler, so the marker reaches the view first.
        String dateTime = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastChatTime);
        if (dateTime != null) {
            Message message = Message.obtain();
            message.what = ChatHandler.WHAT_SHOW_CHAT;
            message.obj = new ChatTime(chat.id + "_time", chat.timestamp, dateTime);
            // Markers are always posted with false, whatever flag the chat has.
            message.arg1 = StringUtils3.toInt(false);
            handler.sendMessage(message);
            lastChatTime = chat.timestamp;
        }

        // 发送消息
        Message message = Message.obtain();
        message.what = ChatHandler.WHAT_SHOW_CHAT;
        message.obj = chat;
        message.arg1 = StringUtils3.toInt(first);
        handler.sendMessage(message);
    }

    /**
     * Sends the message on an IO thread through the controller and reports the result by message
     * id. Success uses the returned message and failure uses the original one; a failure also
     * queues its error text through the handler.
     */
    private void updateMessageStatus(TIMMessage message) {
        new BackgroundTask<TIMMessage>() {
            @Override
            public TIMMessage task() throws Exception {
                return SpellingController.getInstance().sendMessage(message);
            }
        }.runIO(new TaskCallback<TIMMessage>() {
            @Override
            public void success(TIMMessage data) {
                if (isViewAttached()) {
                    // 通知发送成功
                    view.updateChatStatus(data.getMsgId(), data);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.updateChatStatus(message.getMsgId(), message);
                    postError(error.getMessage());
                }
            }
        }, view);
    }

    /**
     * Static, so it holds no reference to the presenter, and it keeps the view only through a weak
     * reference. Messages that arrive after the view has been collected are ignored.
     */
    private static final class ChatHandler extends Handler {
        private static final int WHAT_SHOW_CHAT = 1;
        private static final int WHAT_SENDING_CHAT = 2;
        private static final int WHAT_SHOW_ERROR = 3;

        private WeakReference<SpellingChatContract.ChatView> viewRef;

        ChatHandler(SpellingChatContract.ChatView view) {
            // Bound to the main looper, so view callbacks run on the UI thread whichever thread
            // posts the message.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SpellingChatContract.ChatView chatView = viewRef.get();
            if (chatView == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_SHOW_CHAT:
                    // arg1 carries the flag that postChat encoded with StringUtils3.toInt, decoded
                    // here with the matching toBoolean.
                    chatView.showChat((Chat) msg.obj, StringUtils3.toBoolean(msg.arg1));
                    break;
                case WHAT_SENDING_CHAT:
                    chatView.sendingChat((Chat) msg.obj);
                    break;
                case WHAT_SHOW_ERROR:
                    chatView.showError((String) msg.obj);
                    break;
            }
        }
    }
}
