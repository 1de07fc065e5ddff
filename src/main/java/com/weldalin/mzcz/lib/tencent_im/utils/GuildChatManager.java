/*
 * Specialises GroupChatManager for a guild by acting as its own host. Senders come from the guild
 * member cache, falling back to user cards, and status attachments update the held GuildInfo and
 * push a status code to the view through the inherited handler. The constructor requires the
 * logged-in user to be a cached member in order to build selfSender, and throws otherwise.
 * refreshStatus and onChatHint derive the code the same way: banned gives 2, guild status 2 with
 * role 3 gives 3, and anything else gives 1.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.os.Message;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.JsonUtils;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

/**
 * 公会聊天
 */
public class GuildChatManager extends GroupChatManager implements GuildChatHost {
    private GuildInfo guildInfo;
    private final FDActivity activity;

    public GuildChatManager(GuildInfo guildInfo, GroupChatContract.ChatView chatView, FDActivity activity) throws Exception {
        super(chatView, guildInfo.guildCode);
        // Must follow super at once, because super has already registered for incoming messages,
        // and handling them calls the host.
        setHost(this);

        this.guildInfo = guildInfo;
        this.activity = activity;

        GuildMember self = GuildMemberCache.getInstance().findMember(groupId, SessionManager.getSelf().uuid);
        if (self == null) {
            throw new Exception("你已经不在公会");
        }
        // selfSender takes the role from guildInfo, not from the member record.
        this.selfSender = GroupSender.wrap(toSender(self), guildInfo.role);
    }

    private Sender toSender(GuildMember member) {
        Sender sender = new Sender();
        sender.uid = member.uid;
        sender.userType = member.userType;
        sender.userVImage = member.userVImage;
        sender.avatar = member.avatar;
        sender.nickname = member.nickname;
        return sender;
    }

    @Override
    public void refreshStatus() {
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_BANNED_TIME;
        if (guildInfo.bannedStatus) {
            msg.obj = 2;
        } else if (guildInfo.guildStatus == 2 && guildInfo.role == 3) {
            msg.obj = 3;
        } else {
            msg.obj = 1;
        }
        handler.sendMessage(msg);
    }

    @Override
    public TIMMessageLocator takeAtMeLocator() {
        // Parses the stored at-me JSON, then resets atMe and persists the guild, so each stored
        // locator is handed out once.
        TIMMessageLocator locator = JsonUtils.getInstance().getGson().fromJson(guildInfo.atMe, TIMMessageLocator.class);
        guildInfo.setToDefault("atMe");
        GuildCache.getInstance().saveOrUpdate(guildInfo);
        return locator;
    }

    @Override
    public long getClearMsgRecordTime() {
        // Reads a fresh GuildInfo from GuildCache by groupId rather than the held copy;
        // loadHistory compares the value with millisecond timestamps.
        GuildInfo guildInfo = GuildCache.INSTANCE.findGuild(groupId);
        return guildInfo.clearMsgRecodeTime;
    }

    @Override
    public void updateNickname(String suid, String groupCode, String nickname) {
        // 更新成员
        GuildMember member = GuildMemberCache.getInstance().findMember(groupCode, suid);
        if (member != null) {
            member.nickname = nickname;
            GuildMemberCache.getInstance().save(member);
        }
    }

    @Override
    public GroupSender getGroupSender(String senderUid) {
        // A member hit uses the member's own role. Otherwise a member sync is triggered and the
        // user card supplies the profile with role 3. Both results go into senderCache, so
        // findSender will not ask again, but a miss with no card returns null uncached and repeats
        // the lookup next time.
        GuildMember guildMember = GuildMemberCache.getInstance().findMember(guildInfo.guildCode, senderUid);
        GroupSender sender;

        // 成员找不到再找陌生卡
        if (guildMember == null) {
            GuildMemberCache.getInstance().syncMembers(guildInfo.guildCode);
            UserCard card = UserCardCache.INSTANCE.getCard(senderUid);
            if (card == null) {
                return null;
            }
            sender = new GroupSender();
            sender.uid = card.uid;
            sender.avatar = card.avatar;
            sender.nickname = card.nickname;
            sender.userType = card.userType;
            sender.userVImage = card.userVImage;
            sender.role = 3;
            senderCache.put(senderUid, sender);
        } else {
            sender = new GroupSender();
            sender.uid = guildMember.uid;
            sender.avatar = guildMember.avatar;
            sender.nickname = guildMember.nickname;
            sender.userType = guildMember.userType;
            sender.userVImage = guildMember.userVImage;
            sender.role = guildMember.role;
            senderCache.put(senderUid, sender);
        }
        return sender;
    }

    @Override
    public void onSilence(GroupSilenceAttachment customAttachment) {
        //处于禁言状态,直接返回
        if (guildInfo.bannedStatus) return;

        // Only role 3 can be put into status 2 by an enabled silence: enable true with role 3
        // sends 2, and any other case sends 1. The raw guildStatus is sent, so this path never
        // sends 3.
        guildInfo.guildStatus = customAttachment.enable && guildInfo.role == 3 ? 2 : 1;
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_STATUS;
        msg.obj = guildInfo.guildStatus;
        handler.sendMessage(msg);
    }

    @Override
    public void onChatHint(ChatHintAttachment customAttachment) {
        // The hint's ban flag is stored first, so later refreshStatus and onSilence calls see it.
        guildInfo.bannedStatus = customAttachment.groupBannedStatus;
        Message msg = Message.obtain();
        msg.what = ChatHandler.MSG_STATUS;
        if (guildInfo.bannedStatus) {
            msg.obj = 2;
        } else if (guildInfo.guildStatus == 2 && guildInfo.role == 3) {
            msg.obj = 3;
        } else {
            msg.obj = 1;
        }
        handler.sendMessage(msg);
    }
}
