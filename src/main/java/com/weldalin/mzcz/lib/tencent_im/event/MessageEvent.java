/*
 * Receives each batch of new IM messages and routes every message in it. Each message's first
 * element is wrapped in a CustomMessage2 and handed to all registered MessageListeners. Group
 * tips, group system and relationship notices then go to their own handlers, and other messages
 * are handled by conversation type. Custom attachments update spelling-event state and local
 * group, member, guild and team caches. Plain messages raise a chat notification only while
 * BaseApp.backToForeground is set. init must run before any listener is added, since it creates
 * the listener list.
 */
package com.weldalin.mzcz.lib.tencent_im.event;

import android.text.TextUtils;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupTempChatAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupUserNickNameAttachment;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingEventMatchResult;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.event.KeyValueEvent;
import com.weldalin.mzcz.lib.spelling.SpellingHelper;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.tencent_im.presenter.FriendSystemHandler;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupSystemHandler;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupTipsHandler;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.ImSession;
import com.weldalin.mzcz.lib.tencent_im.utils.NotificationHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到消息
 */
public class MessageEvent implements TIMMessageListener {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static MessageEvent INSTANCE = new MessageEvent();

    public static MessageEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Null until init runs, so addListener, removeListener or an incoming message before init
     * throws a NullPointerException.
     */
    private List<MessageListener> listeners;

    public void init() {
        // From here the SDK starts calling onNewMessages.
        TIMManager.getInstance().addMessageListener(this);
        listeners = new ArrayList<>();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage timMessage : list) {
            TIMConversation conversation = timMessage.getConversation();
            // Only the first element is inspected; any further elements in a multi-element message
            // are ignored here.
            TIMElem e = timMessage.getElement(0);
            CustomMessage2 timMessage2 = new CustomMessage2(timMessage, e);

            //通知监听器
            for (MessageListener listener : listeners) {
                // Listeners see every message, system notices included, before any dispatch
                // happens.
                listener.onMessage(timMessage2);
            }

            // 1、处理系统通知
            if (dispatchSystemMessage(e)) continue;

            // 2、处理消息
            switch (conversation.getType()) {
                // C2C消息
                case C2C:
                    handleC2CMessage(timMessage2, conversation, timMessage);
                    break;
                // 群消息
                case Group:
                    handleGroupMessage(timMessage2, conversation, e);
                    break;
            }
        }
        // 任何处理直接返回即可
        return false;
    }

    /**
     * Must not be called from inside onMessage, because onNewMessages is iterating this same
     * ArrayList and the change would throw a ConcurrentModificationException.
     */
    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * @param e 元素内容 元素实例，可根据 TIMElem type 在分别转换为对应的元素
     * @return 是否为系统消息
     */
    private boolean dispatchSystemMessage(TIMElem e) {
        // Group tips and relationship notices are handled on an IO thread, while group system
        // notices run on the calling thread; every other element type returns false.
        switch (e.getType()) {
            case GroupTips:
                // 群提示消息
                new BackgroundTask<Optional<Void>>() {
                    @Override
                    public Optional<Void> task() throws Exception {
                        // The cast holds because this branch runs only for GroupTips elements.
                        TIMGroupTipsElem elem = (TIMGroupTipsElem) e;
                        GroupTipsHandler.handleGroupTips(elem);
                        // The task has to return a value, so an empty Optional stands for "done".
                        return new Optional<>(null);
                    }
                }.runIO();
                return true;

            case GroupSystem:
                // 群系统消息
                GroupSystemHandler.handleGroupSystem(e);
                return true;

            case SNSTips:
                // 关系链系统消息
                new BackgroundTask<Optional<Void>>() {
                    @Override
                    public Optional<Void> task() throws Exception {
                        FriendSystemHandler.handleSnsSystem(e);
                        return new Optional<>(null);
                    }
                }.runIO();
                return true;
        }
        return false;
    }

    /**
     * Messages with an attachment are picked by type code, 14 for a spelling invite and 50 for a
     * match result, and other codes are dropped. Messages without one only raise a notification,
     * and only while backToForeground is set.
     */
    private void handleC2CMessage(CustomMessage2 msg, TIMConversation conversation, TIMMessage originMessage) {
        if (msg.hasAttachment()) {
            // 自定义活动应用消息
            switch (msg.getType()) {
                case 14: {
                    // 拼字活动-邀请消息
                    if (SpellingHelper.isIncompatibleEvent(msg.getAttachment(SpellingEventInvite.class))) {
                        break;
                    }

                    // Invites are queued only while no spelling session has started.
                    if (!SpellingController.getInstance().isStarted()) {
                        SpellingController.getInstance().addInvite(
                                msg.getAttachment(SpellingEventInvite.class),
                                originMessage.timestamp() * 1000L
                        );
                    }
                    break;
                }
                case 50: {
                    // 拼字活动-匹配结果消息
                    if (SpellingHelper.isIncompatibleEvent(msg.getAttachment(SpellingEventInvite.class))) {
                        break;
                    }
                    SpellingEventMatchResult result = msg.getAttachment(SpellingEventMatchResult.class);
                    // Subscribers receive the room id and room code as one key-value pair.
                    RxBus.getDefault().post(new KeyValueEvent(result.roomId, result.roomCode));
                    break;
                }
            }
        } else if (BaseApp.backToForeground) {
            // The summary is built on the current thread before the profile request starts.
            String summary = ChatMessageHelper.getMessageSummary(msg);
            new BackgroundTask<UserProfileDto>() {
                @Override
                public UserProfileDto task() throws Exception {
                    // Runs on an IO thread; the result comes back in success below.
                    return MzczApiService.getInstance().getUserProfile(originMessage.getSender());
                }
            }.runIO(new BackgroundTask.TaskCallback<UserProfileDto>() {
                @Override
                public void success(UserProfileDto it) {
                    // The notification id comes from the profile's mzOpenId; with no profile it
                    // falls back to the fixed id 1111.
                    int id;
                    // The sender id is the default title, but a found profile replaces it with the
                    // remark name, or the nickname when the remark name is empty.
                    String nick = originMessage.getSender();
                    if (it != null) {
                        id = ChineseNumberUtils.parseInt(it.mzOpenId);
                        nick = it.remarkName;
                        if (TextUtils.isEmpty(nick)) nick = it.nickName;
                    } else {
                        id = 1111;
                    }
                    // The unread count is read when the profile arrives, so it includes messages
                    // received in the meantime.
                    long size = msg.getMessage().getConversation().getUnreadMessageNum();
                    NotificationHelper.showChatNotification(conversation, id, size, nick, summary);
                }
            });
        }
    }

    /**
     * Custom elements are handled by message type code, and tips and system elements are skipped.
     * Any other element counts as an ordinary group message that may raise a notification.
     */
    private void handleGroupMessage(CustomMessage2 msg, TIMConversation conversation, TIMElem e) {
        switch (e.getType()) {
            case Custom:
                // 自定义应用消息
                switch (msg.getType()) {
                    case 52:
                        //@消息
                        handleAtMentions(msg);
                        break;
                    case 201: {
                        // 更新群禁言状态
                        ChatHintAttachment hint = msg.getAttachment(ChatHintAttachment.class);
                        // Only hint type 6 carries a mute status; other hint types change nothing.
                        if (hint.msgType == 6) {
                            // The group is looked up by conversation peer, and if none is found
                            // the hint is dropped.
                            GroupInfo group = GroupInfoRepository.getInstance().findOrFetch(conversation.getPeer());
                            if (group != null) {
                                group.bannedStatus = hint.groupBannedStatus;
                                GroupInfoRepository.getInstance().saveOrUpdate(group);
                            }
                        }
                        break;
                    }
                    case 1102:
                        // 群禁言消息
                        GroupSilenceAttachment attach = msg.getAttachment(GroupSilenceAttachment.class);
                        // Muting on gives status 2 and muting off gives status 1.
                        GroupInfoRepository.getInstance().updateStatus(conversation.getPeer(),
                                attach.enable ? 2 : 1);
                        break;
                    case 1105:
                        GroupUserNickNameAttachment groupUserNickName = msg.getAttachment(GroupUserNickNameAttachment.class);
                        String groupCode = groupUserNickName.groupCode;
                        // This returns from the whole method rather than leaving the switch, so
                        // nothing after it runs for such a message.
                        if (groupCode.equals(ImSession.getUserId())) return;
                        String uuid = groupUserNickName.uuid;
                        String nickName = groupUserNickName.nickName;
                        // 更新群成员昵称
                        GroupMember member = GroupMemberCache.getInstance().findMember(groupCode, uuid);
                        // Only members already in the cache get the new nickname; unknown members
                        // are not added.
                        if (member != null) {
                            member.nickname = nickName;
                            GroupMemberCache.getInstance().saveMember(member);
                        }
                        break;
                    case 1104: {
                        // 更新群临时会话设置
                        GroupTempChatAttachment attachment = msg.getAttachment(GroupTempChatAttachment.class);
                        GroupInfo group = GroupInfoRepository.INSTANCE.getByCode(attachment.groupCode);
                        if (group != null) {
                            // The boolean flag is stored as 1 or 0.
                            group.allowTemporaryConversation = attachment.groupTempCont ? 1 : 0;
                            GroupInfoRepository.INSTANCE.saveOrUpdate(group);
                        }
                    }
                }
                break;
            case GroupTips:
            case GroupSystem:
                break;
            default:
                // 普通群消息
                if (BaseApp.backToForeground) {
                    TIMMessage originMessage = msg.getMessage();
                    String summary = ChatMessageHelper.getMessageSummary(msg);
                    new BackgroundTask<GroupInfo>() {
                        @Override
                        public GroupInfo task() throws Exception {
                            return GroupInfoRepository.INSTANCE.findOrFetch(conversation.getPeer());
                        }
                    }.runIO(new BackgroundTask.TaskCallback<GroupInfo>() {
                        @Override
                        public void success(GroupInfo group) {
                            // No notification appears when the group is unknown or its news is
                            // shielded or hidden.
                            if (group == null || group.shieldingGroupNews || group.groupNewsNotShow) return;
                            String title = group.groupName;
                            // The group number, parsed to an int, serves as the notification id.
                            int id = ChineseNumberUtils.parseInt(group.groupNum);
                            long size = originMessage.getConversation().getUnreadMessageNum();
                            NotificationHelper.showChatNotification(conversation, id, size, title, summary);
                        }
                    });
                }
        }
    }

    /**
     * For each entry in the @ list that names everyone or the current user, stores the message
     * locator as JSON in the atMe field of the matching group, guild or team cache entry.
     */
    private void handleAtMentions(CustomMessage2 msg) {
        UserAt[] ats = ChatMessageHelper.parseUserAts(msg.getAttachment(CustomAtTxt.class).userAtList);
        // A message whose @ list cannot be parsed is ignored.
        if (ats == null) return;

        for (UserAt at : ats) {
            String peer = msg.getMessage().getConversation().getPeer();
            // @全体处理
            boolean isAll = false;
            // "all" counts only when the peer differs from the current IM user id.
            if (!peer.equals(ImSession.getUserId())) {
                if (at.getId().equals("all")) {
                    isAll = true;
                }
            }

            // @当前用户
            boolean isMe = at.getId().equals(SessionManager.getSelf().uuid);
            if (isAll || isMe) {
                // 记录@当前用户,设置为@当前用户

                String json = JsonUtils.getInstance().getGson().toJson(msg.getMessage().getMessageLocator());

                // Routing uses substring checks in a fixed order, so the first match wins, e.g. a
                // peer "guild_team_1" goes to the guild cache. A peer matching none of the three
                // is left unmarked.
                if (peer.contains("chat_group_")) {
                    //分组聊天
                    GroupInfo isInfo = GroupInfoRepository.getInstance().findByCode(peer);
                    // When several entries match, the same locator is written again for each one.
                    if (isInfo != null) {
                        isInfo.atMe = json;
                        GroupInfoRepository.getInstance().saveOrUpdate(isInfo);
                    }
                } else if (peer.contains("guild_")) {
                    //公会群
                    GuildInfo isInfo = GuildCache.getInstance().findGuild(peer);
                    if (isInfo != null) {
                        isInfo.atMe = json;
                        GuildCache.getInstance().saveOrUpdate(isInfo);
                    }
                } else if (peer.contains("team_")) {
                    //队伍
                    TeamInfo isInfo = TeamInfoManager.getInstance().getLocal(peer);
                    if (isInfo != null) {
                        isInfo.atMe = json;
                        TeamInfoManager.getInstance().update(isInfo);
                    }
                }
            }
        }
    }
}
