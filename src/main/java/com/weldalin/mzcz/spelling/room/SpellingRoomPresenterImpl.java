/*
 * Drives a spelling game room screen. It attaches to the current game room held by
 * SpellingController, calls the room API for status, setting and binding changes, and turns IM
 * messages into Chat items for the view. Network and IM work runs in background tasks or
 * subscribers, whose callbacks mostly check that the view is still attached before using it.
 * Outgoing chats are shown at once in a sending state, and the view is updated once the IM send
 * finishes. Chats and send errors reach the view through a handler on the main looper, and
 * lastChatTime decides when a time separator goes before a chat.
 */
package com.weldalin.mzcz.spelling.room;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.DataSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingGroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Every action reads the room field, so setupRoom must have succeeded first. The presenter is also
 * the room's listener, getting live messages through onDataLoaded.
 */
public class SpellingRoomPresenterImpl extends SpellingRoomContract.SpellingRoomPresenter implements SpellingRoomCallback {
    /**
     * Assigned inside setupRoom's background task; it stays null until that task has run.
     */
    private RegularSpellingRoom room;
    /**
     * Time in ms of the last item that got a time separator. loadChats seeds it once from the
     * first item of the first non-empty page, and postChat moves it forward; both access it while
     * holding the presenter's lock.
     */
    private long lastChatTime;
    /**
     * Last kept message of the most recent history page, handed back to fetchMessages so the next
     * page continues from it; null before the first page.
     */
    private TIMMessage cursorMessage;
    private ChatUiHandler handler;

    @Override
    public void onLoadStart() {
        // The handler is bound to the main looper. postChat, postSendingChat and postError use
        // it, so this must run before any chat is posted or sent.
        handler = new ChatUiHandler(view);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the room listener stops onDataLoaded. The null token clears every pending
        // show, sending and error message.
        super.onDestroy();
        // room is still null if setupRoom's task never ran.
        if (room != null) {
            room.removeRoomListener(this);
        }
        // handler is null if onLoadStart never ran.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setupRoom(boolean refresh) {
        // Anything thrown inside task ends in fail, whose message becomes the cancel text of the
        // leave tip.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                if (!SpellingController.getInstance().isStarted()) error("拼字服务未连接，请重试");
                if (refresh) SpellingController.getInstance().refresh();
                // The cast assumes the current game is a RegularSpellingRoom; any other type
                // throws ClassCastException, which goes to fail.
                room = (RegularSpellingRoom) SpellingController.getInstance().getGame();
                // The listener is added on the background thread before success runs, so
                // onDataLoaded can fire before view.setup has been called.
                room.addRoomListener(SpellingRoomPresenterImpl.this);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                // If the view detached while the task ran, the listener added in task is removed
                // again so the room stops calling this presenter.
                if (isViewAttached()) view.setup(room);
                else room.removeRoomListener(SpellingRoomPresenterImpl.this);
            }

            @Override
            public void fail(Throwable t) {
                if (!isViewAttached()) return;
                view.leaveTips("房间打开失败", t.getMessage(), "setup");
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
    public void joinRoom(boolean lock) {
        // Status value 1 is sent when lock is true and 0 otherwise.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(room.getRoomId(), lock ? 1 : 0), this))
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
                        if (isViewAttached()) view.prepare(lock);
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void updateRoomName(String roomName) {
        // Passes 5 and the new name to updateRoomConfig; success touches neither the room nor the
        // view, and only errors are reported.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateRoomConfig(room.getRoomId(), 5, roomName), this))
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
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void updateRoomSetting(int status, boolean hideRoom, String roomPassword, boolean protectPwd) {
        // This request names the room by its title, not by its id like the status requests.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateRoomSettings(room.getTitle(), status, hideRoom, roomPassword, protectPwd), this))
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
                        // The cached password only changes while the view is attached, so a
                        // success arriving after detach leaves the room's old password in place.
                        if (isViewAttached()) room.setRoomPassword(roomPassword);
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void leaveRoom() {
        // Sends status value 6, unlike the 4 sent by giveUp.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(room.getRoomId(), 6), this))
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
                        // reset2 runs before the attached check, so the room is reset even when
                        // the view is gone.
                        room.reset2();
                        if (isViewAttached()) view.leave();
                    }

                    @Override
                    public boolean onApiError(ApiException e) {
                        // API error code 1511 is handled like success, resetting the room and
                        // telling the view to leave; it returns false, while every other code
                        // returns true.
                        if (1511 == e.getCode()) {
                            room.reset2();
                            if (isViewAttached()) view.leave();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void freezeRoom() {
        // Calls changeIdentity with both the room id and title; success changes nothing locally,
        // and only errors reach the view.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().changeIdentity(room.getRoomId(), room.getTitle()), this))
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
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void loadGroupInfo() {
        // A room with no bound group code reports (null, null) at once without a request; this
        // path calls the view without checking that it is attached.
        if (TextUtils.isEmpty(room.getBindGroupCode())) {
            view.onBindGroupInfo(null, null);
            return;
        }
        new BackgroundTask<SpellingGroupInfoDto>() {
            @Override
            public SpellingGroupInfoDto task() throws Exception {
                return MzczApiService.getInstance().fetchSpellingGroupInfo(room.getBindGroupCode());
            }
        }.runIO(new BackgroundTask.TaskCallback<SpellingGroupInfoDto>() {
            @Override
            public void success(SpellingGroupInfoDto dto) {
                // Any vo the room already caches is reused so its other fields survive; the six
                // fetched fields overwrite it, and it is stored back even if the view has
                // detached.
                GroupBinderSpellingVo vo = room.getGroupBinderVo();
                if (vo == null) vo = new GroupBinderSpellingVo();
                vo.groupId = dto.groupCode;
                vo.groupIcon = dto.groupImg;
                vo.groupName = dto.groupName;
                vo.userAddStatus = dto.userAddStatus;
                vo.memberCnt = dto.memberCnt;
                vo.groupNum = dto.groupNum;
                room.setGroupBinderVo(vo);// 覆盖缓存
                if (isViewAttached()) view.onBindGroupInfo(vo, null);
            }

            @Override
            public void fail(Throwable t) {
                // The base fail handling runs first, then the view gets a null vo with the error
                // message.
                super.fail(t);
                if (isViewAttached()) view.onBindGroupInfo(null, t.getMessage());
            }
        });
    }

    @Override
    public void unbindGroup() {
        new BackgroundTask<Void>() {
            @Override
            public Void task() throws Exception {
                // Unbinds by room title; success passes null to unBinderGroup, so the view tells
                // success from failure by a null error.
                return MzczApiService.getInstance().unbindGroup(room.getTitle());
            }
        }.runIO(new BackgroundTask.TaskCallback<Void>() {
            @Override
            public void fail(Throwable t) {
                super.fail(t);
                if (isViewAttached()) view.unBinderGroup(t.getMessage());
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(Void data) {
                if (isViewAttached()) view.unBinderGroup(null);
            }
        }, view);
    }

    @Override
    public void urgePlay() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The event names the local player by uid. It goes out through the controller as a
                // custom online message, not through the room API.
                String event = new SpellingEventUrgePlay(room.getSelfPlayer().uid).toJson();
                SpellingController.getInstance().sendOnlineMessage(MessageBuilder.customMessage(event));
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) view.urgePlay();
            }

            @Override
            public void fail(Throwable t) {
                // The view's error text is a fixed label followed by the throwable's message.
                if (isViewAttached()) view.showError("催促失败 " + t.getMessage());
            }
        }, view);
    }

    @Override
    public void giveUp() {
        // Sends status value 4 through a LifecycleSubscriber rather than a DataSubscriber.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().updateUserStatus(room.getRoomId(), 4), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<Void>() {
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
                        // As in leaveRoom, the room is reset before the attached check and waiver
                        // is called after.
                        room.reset2();
                        if (isViewAttached()) view.waiver();
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        if (isViewAttached()) view.showError(message);
                    }
                }));
    }

    @Override
    public void loadChats(long time, int limit) {
        // The result pairs a flag with the chat list; the flag is true only when a fetched page is
        // empty or becomes empty after filtering.
        new BackgroundTask<BackgroundTask.ResultPair<Boolean, List<Chat>>>() {
            @Override
            public BackgroundTask.ResultPair<Boolean, List<Chat>> task() throws Exception {
                // Any exception thrown here or by the fetch ends in fail.
                NetworkUtils.checkNetwork();
                // Each call continues from cursorMessage, which the previous non-empty page set.
                List<SpellingMessage> messages = SpellingController.getInstance().fetchMessages(limit, cursorMessage);
                if (messages.isEmpty()) {
                    return BackgroundTask.ResultPair.of(true, new ArrayList<>());
                }
                // 过滤房间消息
                Player self = room.getSelfPlayer();
                // Messages older than minTime in ms are dropped. The owner keeps everything from
                // 10 s before room creation, so a create time of 50,000 gives 40,000; other
                // players keep messages only from their enter time.
                final long minTime;
                if (self.owner) {
                    minTime = room.getCreateTime() - 10000L;
                } else {
                    minTime = self.enterTime;
                }
                // IM timestamps are in seconds, so they are scaled to ms before comparing. For
                // example, 45 becomes 45,000 and is kept when minTime is 40,000.
                messages = CollectionUtils.filter(messages, o -> minTime <= o.getMessage().timestamp() * 1000L);
                // When the filter removes every message, the cursor is not moved.
                if (messages.isEmpty()) {
                    return BackgroundTask.ResultPair.of(true, new ArrayList<>());
                }
                // 记录最后一条消息
                int messageSize = messages.size();
                // The cursor comes from the filtered list, so it is the last kept message, not
                // necessarily the last one fetched.
                cursorMessage = messages.get(messageSize - 1).getMessage();
                // 转UI消息列表
                List<Chat> list = new ArrayList<>();
                long lastTimestamp = 0;
                // The page is walked from its last element to its first, each item going in at
                // index 0, so the list keeps the page's order. A chat is inserted after its
                // separator and so ends up just before it.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    SpellingMessage message = messages.get(i);
                    TIMMessage data = message.getMessage();
                    Chat chat = toChat(message);
                    if (chat != null) {
                        long timestamp = data.timestamp() * 1000L;
                        // A non-null string means a separator is due. lastTimestamp only moves
                        // when one is added, so gaps are measured from the last separator, not
                        // from the previous message.
                        String string = ChatMessageHelper.formatRelativeTime(timestamp, lastTimestamp);
                        if (string != null) {
                            // The separator id is the message id plus "_time", the same scheme
                            // postChat uses.
                            list.add(0, new ChatTime(data.getMsgId() + "_time", timestamp, string));
                            lastTimestamp = timestamp;
                        }
                        list.add(0, chat);
                    }
                }
                
                // The lock matters because postChat, a synchronized method, reads and writes
                // lastChatTime. It is only seeded while still 0, so later pages do not move it.
                synchronized (SpellingRoomPresenterImpl.this) {
                    if (lastChatTime == 0 && list.size() != 0) {
                        lastChatTime = list.get(0).timestamp;
                    }
                }
                // false is returned even if the list is empty because every toChat call returned
                // null.
                return BackgroundTask.ResultPair.of(false, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Boolean, List<Chat>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<Boolean, List<Chat>> data) {
                if (isViewAttached()) view.showChats(data.first(), data.second());
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // A failed load still calls showChats, with false and a null list, before
                    // showing the error.
                    view.showChats(false, null);
                    view.showError(t.getMessage());
                }
            }
        }, view);
    }

    @Nullable
    private Chat toChat(SpellingMessage spellingMessage) {
        TIMMessage message = spellingMessage.getMessage();
        Player player = room.findPlayer(message.getSender());
        Chat chat;
        TIMElem element = message.getElement(0);
        switch (element.getType()) {
            case Text:
                if (player != null) {
                    chat = new ChatText(message, player, null);
                } else {
                    chat = null;
                }
                break;
            case Custom:
                chat = ChatMessageHelper.toSpellingEventChat(spellingMessage, message, player);
                break;
            case Image:
                if (player != null) {
                    chat = ChatMessageHelper.toImageChat(message, player, view);
                } else {
                    chat = null;
                }
                break;
            case Sound:
                if (player != null) {
                    chat = ChatMessageHelper.toAudioChat(message, player, view);
                } else {
                    chat = null;
                }
                break;
            default:
                return null;
        }
        return chat;
    }

    @Override
    public void onDataLoaded(@NonNull SpellingMessage m) {
        // Live messages go through the same conversion as history and are posted without smooth
        // scroll; those that convert to null are ignored.
        Chat chat = toChat(m);
        if (chat != null) {
            postChat(chat, false);
        }
    }

    @Override
    public void resendChat(Chat chat) {
        // Only chats whose canResend is true are retried. The view is first told the chat is
        // sending, then the stored failed message is sent again, and the outcome comes back
        // through updateChatStatus.
        if (chat.canResend()) {
            postSendingChat(chat);
            updateMessageStatus(chat.messageWithFail);
        }
    }

    @Override
    public void sendText(String text,@Nullable List<UserAt> atUsers) {
        TIMMessage message;
        if (CollectionUtils.isCollectionNotEmpty(atUsers)) {
            // 含@信息时以自定义消息发送
            message = new TIMMessage();
            TIMCustomElem element = new TIMCustomElem();
            // The JSON of the text and its mentions is stored as UTF-8 bytes in a single custom
            // element.
            element.setData(new CustomAtTxt(text, atUsers).toJson().getBytes(Charset.forName("UTF-8")));
            message.addElement(element);
        } else {
            message = MessageBuilder.textMessage(text);
        }
        // The local chat takes the message's id and its timestamp scaled from seconds to ms, so
        // the id later passed to updateChatStatus is the one this chat holds.
        Chat chat = new ChatText(message.getMsgId(), message.timestamp() * 1000L, room.getSelfPlayer(), text, atUsers);
        // The chat is marked as sending and posted with smooth scroll before the send starts.
        chat.sending();
        postChat(chat, true);
        updateMessageStatus(message);
    }
    
    @Override
    public void sendAudio(File file, long duration) {
        TIMMessage message = MessageBuilder.soundMessage(duration, file.getAbsolutePath());
        Chat chat = new ChatAudio(message.getMsgId(), message.timestamp() * 1000L, room.getSelfPlayer(), file.getAbsolutePath(), duration);
        chat.sending();
        // attachStatus is set to 2 for both outgoing audio and images.
        chat.attachStatus = 2;
        postChat(chat, true);
        updateMessageStatus(message);
    }

    @Override
    public void sendImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the image's width and height are read without loading
        // its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int width = options.outWidth;
        int height = options.outHeight;

        TIMMessage message = MessageBuilder.imageMessage(file.getAbsolutePath(), false);
        Chat chat = new ChatImage(message.getMsgId(), message.timestamp() * 1000L, room.getSelfPlayer(), file.getAbsolutePath(), width, height);
        chat.sending();
        chat.attachStatus = 2;
        postChat(chat, true);
        updateMessageStatus(message);
    }

    /**
     * 通知界面消息发送中
     */
    private void postSendingChat(Chat chat) {
        // The message is delivered by the handler on the main looper; the view gets sendingChat
        // before the resend's result.
        Message msg = Message.obtain();
        msg.what = ChatUiHandler.WHAT_SENDING_CHAT;
        msg.obj = chat;
        handler.sendMessage(msg);
    }
    
    /**
     * synchronized so reading and moving lastChatTime cannot interleave with loadChats' seeding.
     * When a separator is due, a ChatTime without smooth scroll is queued first and lastChatTime
     * becomes this chat's time. The chat follows on the same queue with the caller's scroll flag.
     */
    private synchronized void postChat(Chat chat, boolean sessionScroll) {
        String relativeTime = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastChatTime);
        if (relativeTime != null) {
            Message msg = Message.obtain();
            msg.what = ChatUiHandler.WHAT_SHOW_CHAT;
            msg.obj = new ChatTime(chat.id + "_time", chat.timestamp, relativeTime);
            // arg1 carries the scroll flag as an int; handleMessage turns it back with
            // StringUtils3.toBoolean.
            msg.arg1 = StringUtils3.toInt(false);
            handler.sendMessage(msg);
            lastChatTime = chat.timestamp;
        }
        Message msg = Message.obtain();
        msg.what = ChatUiHandler.WHAT_SHOW_CHAT;
        msg.obj = chat;
        msg.arg1 = StringUtils3.toInt(sessionScroll);
        handler.sendMessage(msg);
    }

    private void postError(String message) {
        // Send failures report their error through this handler, so the view hears of them on the
        // main thread.
        Message msg = Message.obtain();
        msg.what = ChatUiHandler.WHAT_SHOW_ERROR;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * 更新消息状态
     *
     * @param message 待确认的消息
     */
    private void updateMessageStatus(TIMMessage message) {
        // sendMessage runs in the background and returns the message sent. Success reports that
        // message's id and state, while failure reports the original message and then queues the
        // error text.
        new BackgroundTask<TIMMessage>() {
            @Override
            public TIMMessage task() throws Exception {
                return SpellingController.getInstance().sendMessage(message);
            }
        }.runIO(new BackgroundTask.TaskCallback<TIMMessage>() {
            @Override
            public void success(TIMMessage data) {
                if (isViewAttached()) view.updateChatStatus(data.getMsgId(), data);
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.updateChatStatus(message.getMsgId(), message);
                    postError(t.getMessage());
                }
            }
        }, view);
    }


    /**
     * 消息UI展示处理类
     */
    private static final class ChatUiHandler extends Handler {
        private static final int WHAT_SHOW_CHAT = 1;
        private static final int WHAT_SENDING_CHAT = 2;
        private static final int WHAT_SHOW_ERROR = 3;

        /**
         * Held weakly so queued messages do not keep the view alive; messages handled after it is
         * collected are dropped.
         */
        private WeakReference<SpellingRoomContract.SpellingRoomView> viewRef;

        ChatUiHandler(SpellingRoomContract.SpellingRoomView view) {
            // Bound to the main looper, so every view call in handleMessage runs on the UI thread
            // whichever thread posted it.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SpellingRoomContract.SpellingRoomView view = viewRef.get();
            if (view == null) return;

            // Any other what value falls through the switch and is ignored.
            switch (msg.what) {
                case WHAT_SHOW_CHAT:
                    view.showChat((Chat) msg.obj, StringUtils3.toBoolean(msg.arg1));
                    break;
                case WHAT_SENDING_CHAT:
                    view.sendingChat((Chat) msg.obj);
                    break;
                case WHAT_SHOW_ERROR:
                    view.showError((String) msg.obj);
                    break;
            }
        }
    }
}
