/*
 * Runs a one-to-one chat screen over the Tencent IM C2C conversation with a single peer.
 * loadMessages runs loadData off the main thread, and loadData must finish before any send,
 * history or incoming-message path is used. loadData resolves the peer card, creates the handler
 * and executor, subscribes to bus events, opens the conversation, registers this presenter as a
 * message listener and returns a chat status code for the view. Outgoing text, media and link
 * chats are posted to the view through ChatHandler on the main looper, then sent, and the view
 * later gets a status update keyed by the message id. History paging, sent chats and incoming
 * chats share lastTimestamp and lastSenderUid to decide time separators and sender grouping, and
 * lucky-money statuses are tracked in redPacketInfos.
 */
package com.weldalin.mzcz.chat.presenter;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.event.HintEvent;
import com.weldalin.mzcz.event.TextEvent;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.doo.ChatGiftAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyInfoDto;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempSettingParams;
import com.weldalin.mzcz.data.bean.dto.user.GetBlackingInfoDto;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatHint;
import com.weldalin.mzcz.data.bean.vo.ChatHintLuckyMoney;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgLuckyMoney;
import com.weldalin.mzcz.data.bean.vo.chat.ChatRedPacketInfoVo;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.tencent_im.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.event.MessageListener;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.ImSession;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.chat.media.ChatMediaCallback;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.friend.FriendNames;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户聊天
 */
public class ChatPresenter extends ChatContract.ChatPresenter implements MessageListener {
    /** 用户聊天正常状态 */           public static final int STATUS_OK = 0;
    /** 被拉黑或不是好友 */           public static final int STATUS_BLACKED = 1;
    /** 被禁言 */                   public static final int STATUS_BANNED = 2;
    /** 临时会话 */                 public static final int STATUS_TEMP_CHAT = 3;
    /** 拼字好友关系 */              public static final int STATUS_SPELLING = 4;
    /** 尚未设置码字号 */             public static final int STATUS_NO_MZ_NUMBER = 5;

    /**
     * Peer's card, loaded in loadData; its uid names the conversation peer and is the only uid
     * refreshUserCard reacts to.
     */
    private UserCard userCard;
    /**
     * Own sender from the IM login; used for every outgoing chat and for history messages where
     * isSelf() is true.
     */
    private Sender sender;
    /**
     * C2C conversation with the peer, null until loadData runs; used for sending, paging history,
     * read marking and filtering incoming messages in onMessage.
     */
    private TIMConversation conversation;
    private MessageBuilder messageUtils;
    /**
     * Paging cursor for loadHistory: the last element of the most recent page, reset to null in
     * loadData so the first page starts from the newest message.
     */
    private TIMMessage lastMessage;
    /**
     * Millisecond timestamp compared by formatRelativeTime in sendChatToView to decide whether a
     * ChatTime separator goes before a new chat; seeded by the first history page, otherwise
     * treated as 0 while null.
     */
    private Long lastTimestamp;
    /**
     * Uid of the sender of the latest shown ChatMessage; a next chat from the same uid that gets
     * no separator is marked with makeLinkup.
     */
    private String lastSenderUid;
    /**
     * Lucky-money tracking keyed by packet id; cleared for every history page and added to by
     * incoming packets in handleRedPacket.
     */
    private LongSparseArray<ChatRedPacketInfoVo> redPacketInfos;
    /**
     * Created in loadData, so every path that posts to the view through the handler needs loadData
     * to have run first.
     */
    private ChatHandler handler;
    /**
     * Single thread, so resends and link sends run one at a time in submission order; shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    /** 聊天状态 */
    private Integer status;
    /** 黑名单状态 */
    private GetBlackingInfoDto blackingInfo;

    // 根据双方拉黑状态设置消息状态
    private Chat applyBlackStatus(Chat chat) {
        // Any status other than STATUS_FAIL is reset to success first, and the block checks below
        // can then override it, including a failed one.
        if (chat.status != Chat.STATUS_FAIL) {
            chat.status = Chat.STATUS_SUCCESS;
        }
        if (blackingInfo != null) {
            // Only chats newer than getBlackMinTamp() are marked, and only if either side has a
            // nonzero block timestamp. Own blocking wins: with blackStatus and beBlackedStatus
            // both true the chat gets STATUS_MSG_BLACK.
            if ((blackingInfo.beBlackedTimestamp > 0 || blackingInfo.blackTimestamp > 0) &&
                    chat.timestamp > blackingInfo.getBlackMinTamp()) {
                if (blackingInfo.blackStatus) {
                    chat.status = Chat.STATUS_MSG_BLACK;
                } else if (blackingInfo.beBlackedStatus) {
                    chat.status = Chat.STATUS_MSG_BE_BLACK;
                }
            }
        }
        // Returns the same object it changed, so callers such as loadHistory can use it inline.
        return chat;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the chat peer set in loadData(boolean).
        ImSession.setUserSig(null);
        MessageEvent.getInstance().removeListener(this);
        // Both the handler and the executor stay null if loadData failed before creating them, for
        // example on an unknown user.
        if (handler != null) {
            // A null token removes every pending show, sending and error message, so none of them
            // reaches the view after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets tasks already queued finish but refuses new ones.
            executor.shutdown();
        }
    }

    @Override
    @Nullable
    protected Integer loadData(boolean autoText) throws Exception {
        NetworkUtils.checkNetwork();
        String uid = view.getUid();
        // An empty uid ends in view.init(null, e) through loadMessages.
        if (StringUtils3.isEmpty(uid)) throw new Exception("用户信息缺失");
        // 获取用户信息
        userCard = UserCardCache.INSTANCE.getCard(uid);
        if (userCard == null) throw new Exception("不存在的用户");
        // 设置聊天用户 id
        ImSession.setUserSig(userCard.uid);
        // May be null. It is shown to the view and only decides the status when no blacking info
        // came back.
        Friend friendModel = FriendCache.INSTANCE.getFriendModel(uid);
        view.setUserCard(userCard, friendModel);
        // The handler holds the view weakly and posts to the main thread.
        handler = new ChatHandler(view);
        executor = Executors.newSingleThreadExecutor();

        redPacketInfos = new LongSparseArray<>(20);
        //获取黑名单
        blackingInfo = MzczApiService.getInstance().fetchBlackingInfo(userCard.uid);
        //监听刷新用户信息
        RxBus.addSubscription(RxBus.getDefault().toObservable(TextEvent.class).compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                            // Events arrive for any user. refreshUserCard ignores uids other than
                            // the current one.
                            if (isViewAttached()) {
                                // Both subscriptions are bound to the activity's DESTROY event.
                                // Refresh events are acted on only while the view is attached.
                                refreshUserCard(event.text);
                            }
                        }
                ));
        //监听退出
        RxBus.addSubscription(RxBus.getDefault().toObservable(HintEvent.class).compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // A HintEvent carrying the peer's uid closes the screen. The cast requires the
                    // view to be an FDActivity, or a ClassCastException is thrown here and in the
                    // subscription above.
                    if (uid.equals(event.text) && isViewAttached()) {
                        ((FDActivity) view).finish();
                    }
                }));
        // Own sender, used by buildChat for self messages and by handleHint to recognise own
        // actions.
        sender = IMLoginManager.getInstance().getSender();
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userCard.uid);
        messageUtils = new MessageBuilder();
        // Registered only after conversation is set, because onMessage compares every incoming
        // message's peer with it. The listener is removed in onDestroy.
        MessageEvent.getInstance().addListener(this);
        // Resetting the cursor makes the next loadHistory start again from the newest message.
        lastMessage = null;

        // 是否设置了 码字号
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            // Checked before bans and blocks, so an account without a number gets this status even
            // if it is also banned or blocked.
            status = STATUS_NO_MZ_NUMBER;
            return status;
        }

        // 是否被禁言
        boolean isPublicBanned = false;
        // Only a parsed entry whose limitType is 4 marks the account as publicly banned. A null
        // JSON string or other limit types leave it unbanned.
        String blackStr = SessionManager.getSelf().bannedJson;
        if (blackStr != null) {
            List<BannedInfo> bannedInfoList = BannedInfo.parserJson(blackStr);
            for (BannedInfo info : bannedInfoList) {
                if (info.limitType == 4) {
                    isPublicBanned = true;
                    break;
                }
            }
        }
        if (isPublicBanned) {
            status = STATUS_BANNED;
            return status;
        }

        // With blacking info present, friendship comes from friendStatus. Without it, only the
        // cached friend model decides, at the else branch.
        if (blackingInfo != null) {
            //被自己拉黑
            if (blackingInfo.getBlackStatus()) {
                // Own block returns STATUS_BLACKED whatever the friendship state.
                status = STATUS_BLACKED;
                return status;

            } else {
                //不是好友
                if (!blackingInfo.friendStatus) {
                    //是否有临时关系
                    GroupTempChatDto groupTempChatDto = MzczApiService.getInstance().fetchTempChat(userCard.uid, view.getGroupId());
                    // The view gets the temp-chat result even when it is null, before the status
                    // is chosen from it.
                    view.getGroupTempChatInfo(groupTempChatDto);
                    if (groupTempChatDto != null) {
                        // 临时聊天
                        status = STATUS_TEMP_CHAT;
                    } else {
                        // 陌生人
                        status = STATUS_BLACKED;
                    }
                    return status;
                } else {
                    // 拼字好友关系
                    if (MzczApiService.getInstance().fetchUserRelation(userCard.uid).status == 2) {
                        // Only a relation status of 2 selects STATUS_SPELLING. Any other value
                        // falls through to STATUS_OK.
                        status = STATUS_SPELLING;
                        return status;
                    }
                }

            }

        } else {
            // No blacking info and no cached friend model is treated like a stranger, with the
            // same code as blocked.
            if (friendModel == null) {//没有好友关系且没有临时关系
                status = STATUS_BLACKED;
                return status;
            }
        }
        // Reached by friends whose relation status is not 2, or when blacking info is null and a
        // friend model exists.
        status = STATUS_OK;
        return status;
    }

    @Override
    public void resendChat(@NonNull Chat chat) {
        // Runs on the single-thread executor, so resends stay in order with link sends.
        executor.execute(() -> {
            // A chat that cannot be resent is dropped silently, and the view gets no message.
            if (chat.canResend()) {
                // The view is told the chat is sending, through the handler, before the stored
                // failed message is sent again. Its outcome comes back through sendMessage's
                // updateChatStatus.
                sendChatMessage(chat);
                sendMessage(chat.messageWithFail);
            }
        });
    }

    @Override
    public void sendChat(Chat chat) {
        // Only recomputes chat.status from the block info. Nothing is sent and the view is not
        // notified.
        applyBlackStatus(chat);
    }

    @Override
    public void deleteRelation(String uid) {
        // Cancels the follow, then fetches friend info for the uid in doOnNext. The result is
        // delivered on the main thread, and the chain is bound to the DESTROY event.
        bindUntilEvent(MzczApiService.getInstance().cancelFollow(uid), ActivityEvent.DESTROY)
                .doOnNext(FriendNames.fetchFriendInfo(uid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackgroundTask.TaskCallback<Optional<FriendInfoDto>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void success(Optional<FriendInfoDto> data) {
                        if (isViewAttached()) {
                            // On success the local C2C conversation with that uid is deleted as
                            // well. A null argument to deleteRelation tells the view that it
                            // succeeded, and failure passes the error text instead.
                            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, uid);
                            view.deleteRelation(null);
                        }
                    }

                    @Override
                    public void fail(Throwable e) {
                        if (isViewAttached()) {
                            view.deleteRelation(e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void clearUnread() {
        // Skipped until loadData(boolean) has created the conversation.
        if (conversation != null) {
            // The outcome is only logged, and the view is never told whether read marking failed.
            conversation.setReadMessage(null, new TIMCallBack() {//设置消息已读
                @Override
                public void onError(int code, String desc) {
                    Logger.log("setReadMessage failed, code: " + code + "|desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    Logger.log("setReadMessage succ");
                }
            });
        }
    }

    @Override
    public void sendText(String text) {
        TIMMessage message = MessageBuilder.textMessage(text);
        // The IM timestamp is in seconds and chats use milliseconds, so a message stamped 12
        // becomes 12000.
        long timestamp = message.timestamp() * 1000L;
        Chat chat = new ChatText(message.getMsgId(), timestamp, sender, text, null);
        // Marked as sending before it is posted, so the view first shows it in the sending state.
        // The IM callback in sendMessage updates it later.
        chat.sending();
        // The chat, plus a possible time separator, is posted before the network send starts, so
        // it appears at once.
        sendChatToView(chat, true);
        sendMessage(message);
        // Records a single-chat statistic, flagged when the current status is a temp chat.
        refreshChatStatus();
    }

    @Override
    public void acceptSpelling(String spellingId, String uid) {
        // 接受拼字
        bindUntilEvent(MzczApiService.getInstance().enterRoomByInvitation(spellingId), ActivityEvent.DESTROY).subscribe(
                MzczApiService.getInstance().wrapSubscriber(
                        new LifecycleSubscriber<SpellingRoomDto>() {
                            @Override
                            public void start() {
                                showLoading();
                            }

                            @Override
                            public void stop() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(SpellingRoomDto data) {
                                // joinSpelling is given the room number and current code from the
                                // invitation result, and the view is then notified of acceptance
                                // here without waiting for joinSpelling's result.
                                joinSpelling(data.yxroomNum, data.currentCode, uid);
                                if (isViewAttached()) {
                                    view.acceptSpelling(false, null);
                                }
                            }

                            @Override
                            public boolean onApiError(ApiException e) {
                                // Only API error code 1600 is reported as acceptSpelling(true,
                                // null), and onApiError returns false for it. Every other code
                                // returns true, and the error text reaches the view through
                                // onError.
                                if (e.getCode() == 1600) {
                                    if (isViewAttached()) {
                                        view.acceptSpelling(true, null);
                                    }
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onError(Throwable t, String errMsg) {
                                if (isViewAttached()) {
                                    view.acceptSpelling(false, errMsg);
                                }
                            }
                        }
                )
        );
    }

    private void joinSpelling(String yxRoomNum, String yxRoom, String uid) {
        // 进入拼字房间
        BackgroundTask<VoidResult> enterRoomTask = new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The room argument passed on to enterRoomSync is the currentCode from
                // acceptSpelling, sent together with the constant 4 and the inviter uid.
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(4, yxRoom, uid));
                return VoidResult.INSTANCE;
            }
        };
        // Uses the same result handling as acceptSpelling: code 1600 gives acceptSpelling(true,
        // null), and other errors pass their message.
        enterRoomTask.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(VoidResult data) {
                if (isViewAttached()) {
                    view.acceptSpelling(false, null);
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                if (e.getCode() == 1600) {
                    if (isViewAttached()) {
                        view.acceptSpelling(true, null);
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onError(Throwable t, String errMsg) {
                if (isViewAttached()) {
                    view.acceptSpelling(false, errMsg);
                }
            }
        }), view);
    }

    @Override
    public void setUserGroupConversation(String groupCode, String receiveUuid, int openUserStatus) {
        GroupTempSettingParams groupTempSettingParams = new GroupTempSettingParams();
        groupTempSettingParams.groupCode = groupCode;
        groupTempSettingParams.receiveUuid = receiveUuid;
        // The flag is inverted before sending: 0 becomes 1, and any other value, such as 1 or 5,
        // becomes 0.
        groupTempSettingParams.openUserStatus = openUserStatus == 0 ? 1 : 0;
        BackgroundTask<GroupTempChatDto> task = new BackgroundTask<GroupTempChatDto>() {

            @Override
            public GroupTempChatDto task() throws Exception {
                return MzczApiService.getInstance().setTempChatSettings(groupTempSettingParams);
            }
        };
        // Success passes the returned settings with a null error, and failure passes null with the
        // exception's message.
        task.runIO(new BackgroundTask.TaskCallback<GroupTempChatDto>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(GroupTempChatDto data) {
                if (isViewAttached()) {
                    view.setUserGroupConversationResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.setUserGroupConversationResult(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void sendGift(GiftVo giftVo) {
        ChatGiftAttachment giftAttachment = new ChatGiftAttachment();
        // The gift's description, icon and name become the attachment's content, image and title,
        // serialized to JSON inside a custom message.
        giftAttachment.content = giftVo.giftDesc;
        giftAttachment.image = giftVo.giftIcon;
        giftAttachment.title = giftVo.giftName;
        String json = giftAttachment.toJson();
        TIMMessage message = MessageBuilder.customMessage(json);
        // Sent straight through the conversation, not through sendMessage. No chat is posted to
        // the view, and only an error is shown, through the handler.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Logger.log("send gift error" + desc + "--code:" + code);
                if (isViewAttached()) {
                    sendError(desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    @Override
    public void loadLuckyMoneyInfo(Long luckyMoneyId, Sender sender) {
        bindUntilEvent(MzczApiService.getInstance().fetchLuckyMoneyDetail(luckyMoneyId), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<ChatLuckyMoneyOpenInfoDto>() {
                    // start and stop are empty, so no loading indicator is shown while the detail
                    // loads.
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(ChatLuckyMoneyOpenInfoDto openInfoDto) {
                        if (isViewAttached()) {
                            // The returned packet's nickname, avatar and uid are overwritten with
                            // the given sender's before the view receives it.
                            openInfoDto.redEnvelope.nickName = sender.nickname;
                            openInfoDto.redEnvelope.imageHead = sender.avatar;
                            openInfoDto.redEnvelope.uid = sender.uid;
                            view.onLuckyMoneyInfo(openInfoDto, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String errMsg) {
                        if (isViewAttached()) {
                            view.onLuckyMoneyInfo(null, errMsg);
                        }
                    }

                }));
    }

    @Override
    public void sendImage(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are decoded and no bitmap is allocated. If decoding fails, Android
        // sets outWidth and outHeight to -1, and those values go into the chat.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        TIMMessage message = MessageBuilder.imageMessage(imageFile.getAbsolutePath(), false);
        // Seconds are converted to milliseconds as in sendText, and the message id links the chat
        // to its later status update.
        long timestamp = message.timestamp() * 1000L;
        Chat chat = new ChatImage(message.getMsgId(), timestamp, sender, imageFile.getAbsolutePath(), width, height);
        chat.sending();
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        sendChatToView(chat, true);
        sendMessage(message);
        refreshChatStatus();
    }

    @Override
    public void sendVoice(File voiceFile, long duration) {
        // The same duration goes into both the IM sound message and the ChatAudio shown locally.
        TIMMessage message = MessageBuilder.soundMessage(duration, voiceFile.getAbsolutePath());
        long timestamp = message.timestamp() * 1000L;
        Chat chat = new ChatAudio(message.getMsgId(), timestamp, sender, voiceFile.getAbsolutePath(), duration);
        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
        chat.sending();
        sendChatToView(chat, true);
        sendMessage(message);
        refreshChatStatus();
    }

    @Override
    public void loadHistory(long time, int pageSize) {
        // Loads one page of history of size pageSize, older than lastMessage. A null lastMessage
        // starts from the newest message.
        conversation.getMessage(pageSize, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.log("get message error" + desc + "--code:" + code);
                if (isViewAttached()) {
                    // On error the view first gets a null list and then the error text.
                    view.showChats(null);
                    view.showError("历史消息加载失败 " + desc);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (!isViewAttached()) {
                    return;
                }
                if (CollectionUtils.isCollectionEmpty(timMessages)) {
                    // An empty page leaves lastMessage unchanged, so the next call asks for the
                    // same position again.
                    view.showChats(new ArrayList<>());//空集合
                    return;
                }
                int size = timMessages.size();
                // The last element of the page becomes the cursor for the next page.
                lastMessage = timMessages.get(size - 1);
                String senderUid = null;
                List<Chat> chats = new ArrayList<>();
                // Separator spacing inside a page starts from 0 and is separate from
                // lastTimestamp, which is seeded only once below.
                long time = 0;
                // Cleared per page, so only packets on this page are looked up and updated.
                redPacketInfos.clear();
                // Walks the page from its last element to its first, inserting each entry at index
                // 0. chats therefore keeps the page's original order, and each ChatTime ends up
                // directly after the chat it was created for.
                for (int i = timMessages.size() - 1; i >= 0; i--) {
                    TIMMessage message = timMessages.get(i);
                    Chat chat = toChat(message);
                    if (chat != null) {
                        long timestamp = message.timestamp() * 1000L;
                        // A non-null string means a separator is needed. Otherwise a ChatMessage
                        // from the same sender as the previously walked message is marked as
                        // linked up.
                        String r = ChatMessageHelper.formatRelativeTime(timestamp, time);
                        if (r != null) {
                            chats.add(0, new ChatTime(message.getMsgId() + "_time", timestamp, r));
                            time = timestamp;
                        } else if (chat instanceof ChatMessage) {//和上一条是同一个人
                            if (((ChatMessage) chat).sender.uid.equals(senderUid)) {
                                chat.makeLinkup();
                            }
                        }
                        // Updated for every converted chat, not only ChatMessage ones, so a
                        // non-message chat between two messages from one sender still links them.
                        senderUid = message.getSender();
                        chats.add(0, applyBlackStatus(chat));
                        // Each lucky-money chat on the page is tracked by id, and a repeated id
                        // replaces the earlier entry.
                        if (chat instanceof ChatMsgLuckyMoney) {
                            ChatMsgLuckyMoney luckyMoneyChat = (ChatMsgLuckyMoney) chat;
                            redPacketInfos.put(luckyMoneyChat.luckyMoneyId, new ChatRedPacketInfoVo(luckyMoneyChat.luckyMoneyId));//添加红包状态
                        }
                    }
                }
                //更新时间戳
                if (lastTimestamp == null && !chats.isEmpty()) {
                    // Runs only while lastTimestamp is null, that is, on the first page with
                    // chats. Index 0 is always a chat, never a ChatTime, because each chat is
                    // inserted in front of its own separator. This seeds grouping for chats sent
                    // later.
                    Chat chat = chats.get(0);
                    lastTimestamp = chat.timestamp;
                    if (chat instanceof ChatMessage) {
                        lastSenderUid = ((ChatMessage) chat).sender.uid;
                    }
                }
                // A first page with no convertible chats still sets 0, so later pages never seed
                // the grouping state.
                if (lastTimestamp == null) lastTimestamp = 0L;
                final int size1 = redPacketInfos.size();
                final List<Chat> finalChats = chats;
                // With no packets on the page, the list is shown at once without a status request.
                if (size1 == 0) {
                    view.showChats(finalChats);
                    return;
                }
                // Builds a comma-joined id list with a trailing comma, which the substring below
                // removes; ids 11 and 22 give "11,22,", then "11,22".
                final StringBuilder ids = new StringBuilder();
                for (int k = 0; k < size1; k++) {
                    ids.append(redPacketInfos.valueAt(k).redPacketId).append(",");
                }
                BackgroundTask<Map<String, ChatLuckyMoneyInfoDto>> backgroundTask =
                        new BackgroundTask<Map<String, ChatLuckyMoneyInfoDto>>() {
                            @Override
                            public Map<String, ChatLuckyMoneyInfoDto> task() throws Exception {
                                return MzczApiService.getInstance()
                                        .fetchLuckyMoneyMap(ids.toString().substring(0, ids.toString().length() - 1));
                            }
                        };

                // Both success and failure end in showChats, so the view always gets the page
                // once. On failure the packets keep the statuses they were created with.
                backgroundTask.runIO(new BackgroundTask.TaskCallback<Map<String, ChatLuckyMoneyInfoDto>>() {
                    @Override
                    public void success(Map<String, ChatLuckyMoneyInfoDto> luckyMoneyDtoMap) {
                        int size = finalChats.size();

                        // The status returned for each packet is copied into both the tracked info
                        // and every chat with that id. Ids the map does not contain are skipped
                        // and keep the status they were created with.
                        for (int i = 0; i < size1; i++) {
                            ChatRedPacketInfoVo infoVo = redPacketInfos.valueAt(i);
                            Long redId = infoVo.redPacketId;
                            // The returned map is keyed by the packet id as a string.
                            ChatLuckyMoneyInfoDto infoDto = luckyMoneyDtoMap.get(redId.toString());
                            if (infoDto == null) continue;
                            for (int i1 = 0; i1 < size; i1++) {
                                Chat chat1 = finalChats.get(i1);
                                if (chat1 instanceof ChatMsgLuckyMoney) {
                                    ChatMsgLuckyMoney money = (ChatMsgLuckyMoney) chat1;
                                    if (money.luckyMoneyId.equals(redId)) {
                                        // The same status is written to the tracked info and to
                                        // the matching chat.
                                        infoVo.status = money.luckyMoneyStatus = infoDto.status;
                                    }
                                }
                            }
                            ids.append(redId).append(",");
                        }

                        if (isViewAttached()) {
                            view.showChats(finalChats);
                        }
                    }

                    @Override
                    public void fail(Throwable e) {
                        super.fail(e);
                        if (isViewAttached()) {
                            view.showChats(finalChats);
                        }
                    }
                }, view);
            }
        });
    }

    @Override
    public void loadMessages() {
        // Runs loadData in the background. Its status code, or its exception, is handed to
        // view.init.
        new BackgroundTask<Integer>() {
            @Override
            public Integer task() throws Exception {
                return loadData(true);
            }
        }.runIO(new BackgroundTask.TaskCallback<Integer>() {
            @Override
            public void success(Integer data) {
                if (isViewAttached()) {
                    view.init(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                super.fail(e);
                if (isViewAttached()) {
                    view.init(null, e);
                }
            }
        }, view);
    }

    @Override
    public void deleteMessage(ChatMessage chat) {
        // The result of removing the stored message decides the outcome: true passes a null error
        // to the view, and false passes the failure text.
        boolean flag = chat.messageWithFail.remove();
        if (flag) {
            if (isViewAttached()) {
                view.delete(chat, null);
            }
        } else {
            if (isViewAttached()) {
                view.delete(chat, "删除失败");
            }
        }
    }

    @Override
    public void sendUserLink(String uid) {
        // Runs on the single-thread executor. An uncached uid returns without sending or telling
        // the view.
        executor.execute(() -> {
            FriendInfo mFriendInfo = FriendCache.INSTANCE.getFriend(uid);
            if (mFriendInfo == null) return;
            // An empty signature is replaced by a fixed default text in the card.
            String signature = StringUtils3.isNotEmpty(mFriendInfo.signature) ?
                    mFriendInfo.signature : "发现一个宝藏小可爱(*･ω< ) ，你也来看看吧~";
            ChatLinkUserAttachment linkUserAttachment = new ChatLinkUserAttachment(
                    mFriendInfo.nickname, signature,
                    mFriendInfo.uid, mFriendInfo.userType, mFriendInfo.avatar, mFriendInfo.mz, mFriendInfo.levelImage, mFriendInfo.userHot);
            String json = linkUserAttachment.toJson();
            TIMMessage message = MessageBuilder.customMessage(json);
            // The chat takes its id and timestamp from the built message, so the later status
            // update from sendMessage matches it.
            Chat chat = new ChatLinkUser(message, sender, linkUserAttachment);
            chat.sending();
            sendChatToView(chat, true);
            sendMessage(message);
        });
    }

    @Override
    public void sendGroupLink(String groupId) {
        executor.execute(() -> {
            GroupInfo groupInfo = GroupInfoRepository.getInstance().getByCode(groupId);
            // An unknown group code sends nothing and gives the view no feedback.
            if (groupInfo == null) return;
            int memberCount = GroupMemberCache.getInstance().countMembers(groupId);
            // The creator line is a label plus the group owner's nickname from the member cache,
            // and the member count comes from the same cache.
            String creator = "创建人：" + GroupMemberCache.getInstance().findOwner(groupId).nickname;
            ChatLinkGroupAttachment linkGroupAttachment = new ChatLinkGroupAttachment(groupInfo.groupName, creator,
                    groupInfo.groupImg, groupInfo.groupCode, groupInfo.groupNum, memberCount);
            TIMMessage message = MessageBuilder.customMessage(linkGroupAttachment.toJson());
            Chat chat = new ChatLinkGroup(message, sender, linkGroupAttachment);
            chat.sending();
            sendChatToView(chat, true);
            sendMessage(message);
        });
    }

    @Override
    public void revokeChat(@NonNull Chat chat) {

    }

    /** 刷新对方的用户信息和好友信息 */
    private void refreshUserCard(String uid) {
        // Ignores events for any other uid, and any that arrive before loadData has set userCard.
        if (userCard != null && userCard.uid.equals(uid)) {
            new BackgroundTask<BackgroundTask.ResultPair<UserCard, Friend>>() {

                @Override
                public BackgroundTask.ResultPair<UserCard, Friend> task() {
                    // Both caches are read on the background thread, and the view gets the card
                    // and the friend model together. Failures have no handler here.
                    return BackgroundTask.ResultPair.of(UserCardCache.INSTANCE.getCard(uid), FriendCache.INSTANCE.getFriendModel(uid));
                }
            }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<UserCard, Friend>>() {
                @Override
                public void success(BackgroundTask.ResultPair<UserCard, Friend> data) {
                    if (isViewAttached()) {
                        view.refreshUserCard(data.first(), data.second());
                    }
                }
            });
        }
    }

    private void refreshChatStatus() {
        // The flag is true only while the status loaded by loadData is STATUS_TEMP_CHAT.
        StatisticsManager.getInstance().trackSingleChat(getContext(), status == STATUS_TEMP_CHAT);
    }

    // 通知界面消息正在发送
    private void sendChatMessage(Chat chat) {
        // Routed through the handler so sendingChat runs on the main thread while resendChat runs
        // on the executor.
        Message message = Message.obtain();
        message.what = ChatHandler.MSG_SENDING_CHAT;
        message.obj = chat;
        handler.sendMessage(message);
    }

    private void sendChatToView(Chat chat, boolean isSelf) {
        // A null lastTimestamp counts as 0. A separator moves lastTimestamp to this chat's time,
        // so the next chat is compared with the last separator, not with the previous chat.
        String r = ChatMessageHelper.formatRelativeTime(chat.timestamp, lastTimestamp == null ? 0L : lastTimestamp);
        if (r != null) {
            Message message = Message.obtain();
            message.what = ChatHandler.MSG_SHOW_CHAT;
            message.obj = new ChatTime(chat.id + "_time", chat.timestamp, r);
            message.arg1 = StringUtils3.toInt(false);
            // The separator is queued on the same handler before the chat, so the view receives it
            // first. Its arg1 is always toInt(false).
            handler.sendMessage(message);
            lastTimestamp = chat.timestamp;
        } else if (chat instanceof ChatMessage) {//和上一条是同一个人
            // Without a separator, a message from the same sender as the previous shown message is
            // linked up with it.
            if (((ChatMessage) chat).sender.uid.equals(lastSenderUid)) {
                chat.makeLinkup();
            }
        }

        if (chat instanceof ChatMessage) {
            // Updated for every ChatMessage, whether or not a separator was emitted.
            lastSenderUid = ((ChatMessage) chat).sender.uid;
        }

        Message message = Message.obtain();
        message.what = ChatHandler.MSG_SHOW_CHAT;
        message.obj = chat;
        // The isSelf flag travels as arg1, and ChatHandler turns it back with toBoolean.
        message.arg1 = StringUtils3.toInt(isSelf);
        handler.sendMessage(message);
    }

    private void sendMessage(@NonNull TIMMessage message) {
        // Both outcomes update the view under the original message id. An error passes the
        // original message, and success passes the one the SDK returned.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // Logging, the error text and the status update all happen only while the view is
                // attached.
                if (isViewAttached()) {
                    Logger.log("get message error" + desc + "--code:" + code);
                    sendError(desc);
                    view.updateChatStatus(message.getMsgId(), message);
                }

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (isViewAttached()) {
                    view.updateChatStatus(message.getMsgId(), timMessage);
                }
            }
        });
    }

    // 通知错误
    private void sendError(String message) {
        // Going through the handler puts showError on the main thread, whichever thread the IM
        // callback used.
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_ERROR;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    private Chat toChat(TIMMessage msg) {
        // Used for history, where no custom message has been parsed yet.
        return buildChat(msg, null);
    }

    @Nullable
    private Chat buildChat(@NonNull TIMMessage message, CustomMessage2 customMessage) {
        Chat chat = null;
        try {
            // 自己发的消息用自己的 sender，否则用对方的
            Sender sender1 = message.isSelf() ? sender : userCard.getSender();
            // Only the first element is read, and any further elements of a message are ignored.
            TIMElem elem = message.getElement(0);
            switch (elem.getType()) {
                case Text://文本
                    // Only text requires a non-null sender. Image, sound and custom chats are
                    // built even with a null sender.
                    if (sender1 == null) return null;
                    chat = new ChatText(message, sender1, null);
                    break;
                case Image://图片
                    // Media chats take the view as a ChatMediaCallback, so the view must implement
                    // it.
                    chat = ChatMessageHelper.toImageChat(message, sender1, (ChatMediaCallback) view);
                    break;
                case Sound://语音
                    chat = ChatMessageHelper.toAudioChat(message, sender1, (ChatMediaCallback) view);
                    break;
                case Custom://自定义消息
                    // Reuses the message already parsed by onMessage, and parses from the element
                    // only for history.
                    if (customMessage == null) {
                        customMessage = new CustomMessage2(message, elem);
                    }
                    chat = ChatMessageHelper.toCustomChat(customMessage, sender1);
                    break;
                default:
                    // Element types other than text, image, sound and custom produce no chat, and
                    // callers skip null.
                    return null;
            }
        } catch (Exception e) {
            // Any conversion failure is printed and the method returns null, so callers drop the
            // message.
            e.printStackTrace();
        }
        return chat;
    }

    private void handleRedPacket(Chat chat) {
        //新的红包
        if (chat instanceof ChatMsgLuckyMoney) {
            ChatMsgLuckyMoney luckyMoneyChat = (ChatMsgLuckyMoney) chat;
            Long rpId = luckyMoneyChat.luckyMoneyId;
            // A packet id that is already tracked keeps its current entry and status.
            if (redPacketInfos.get(rpId) == null) {
                redPacketInfos.put(rpId, new ChatRedPacketInfoVo(rpId));//添加新的红包item
            }
        }
        //红包领取消息
        else if (chat instanceof ChatHintLuckyMoney) {
            ChatHintLuckyMoney hintMoney = (ChatHintLuckyMoney) chat;
            // Finds the tracked packet with the hint's id and stops at the first match. Only a
            // status of 1 is changed, to 2, and the view is then updated.
            for (int i = 0; i < redPacketInfos.size(); i++) {
                ChatRedPacketInfoVo chatRedPacketInfoVo = redPacketInfos.valueAt(i);
                if (chatRedPacketInfoVo == null) continue;
                if (hintMoney.luckMoneyId.equals(chatRedPacketInfoVo.redPacketId)) {
                    if (chatRedPacketInfoVo.status == 1) {
                        chatRedPacketInfoVo.status = 2;
                        if (isViewAttached()) {
                            view.updateRedPacketStatus(chatRedPacketInfoVo);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void handleHint(Chat chat) {
        if (chat instanceof ChatHint) {
            ChatHint hint = (ChatHint) chat;
            // 非本账号操作的提示消息，重新初始化界面
            if (hint.msgType == 2) {
                if (!sender.uid.equals(hint.fromUserId)) {
                    view.init(STATUS_OK, null);
                }
            }
        }
    }

    @Override
    public void onMessage(CustomMessage2 customMessage) {
        TIMMessage message = customMessage.getMessage();
        //判断消息是否属于当前会话
        if (!message.getConversation().getPeer().equals(conversation.getPeer())
                || message.getConversation().getType() != conversation.getType()) {
            return;
        }
        Chat chat = buildChat(message, customMessage);
        if (chat != null) {
            // Incoming chats are shown as not self, then checked for packet tracking, then for
            // hints, in that order.
            sendChatToView(chat, false);
            handleRedPacket(chat);
            handleHint(chat);
        }
    }

    /**
     * 在主线程把消息交给界面
     */
    private static final class ChatHandler extends Handler {
        /**
         * Message codes shared with the presenter's posting helpers; unknown codes are ignored in
         * handleMessage.
         */
        private static final int MSG_SHOW_CHAT = 1;
        private static final int MSG_SENDING_CHAT = 2;
        private static final int MSG_ERROR = 3;
        /**
         * Held weakly so queued messages do not keep a closed view alive. Once the view is
         * collected, messages are dropped.
         */
        private WeakReference<ChatContract.ChatView> viewRef;

        ChatHandler(ChatContract.ChatView view) {
            // Bound to the main looper, so handleMessage runs on the UI thread even when messages
            // come from the executor or IM callbacks.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatContract.ChatView view = viewRef.get();
            if (view == null) return;
            switch (msg.what) {
                case MSG_SHOW_CHAT:
                    // arg1 carries the isSelf flag encoded with StringUtils3.toInt in
                    // sendChatToView.
                    view.showChat((Chat) msg.obj, StringUtils3.toBoolean(msg.arg1));
                    break;
                case MSG_SENDING_CHAT:
                    view.sendingChat((Chat) msg.obj);
                    break;
                case MSG_ERROR:
                    view.showError((String) msg.obj);
                    break;
            }
        }
    }
}
