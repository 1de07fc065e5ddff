/*
 * Adapts the shared group chat manager to a team by acting as its own host. It answers sender
 * lookups, @-me locators, nickname updates and the clear-record time from the locally stored team
 * and member records. The constructor sets selfSender once. getGroupSender refills senderCache on
 * each lookup that finds a sender. The refreshStatus, chat hint and silence callbacks do nothing.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.db.TeamMemberManager;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.bean.po.TeamMember;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.lib.tencent_im.utils.GroupChatManager;
import com.weldalin.mzcz.lib.tencent_im.utils.GuildChatHost;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.JsonUtils;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

public class GroupMessageHandler extends GroupChatManager implements GuildChatHost {
    /**
     * The team record passed to the constructor. takeAtMeLocator changes and saves this same
     * object, so the caller's instance sees the cleared atMe too.
     */
    private TeamInfo teamInfo;

    /**
     * Without the current user stored as a member of this team, selfSender takes the signed-in
     * user's own profile. selfSender takes its role from info.role, not from the member record.
     */
    GroupMessageHandler(TeamInfo info, GroupChatContract.ChatView view) {
        super(view, info.teamCode);
        // Registers this object as the host right after the superclass is built, so the host
        // callbacks below answer for this team.
        setHost(this);
        teamInfo = info;
        // Looks up the stored member record for the signed-in user's uuid in this group.
        TeamMember member = TeamMemberManager.getInstance().getMember(groupId, SessionManager.getSelf().uuid);
        selfSender = GroupSender.wrap(member != null ? toSender(member) : IMLoginManager.getInstance().getSender(), info.role);
    }

    /**
     * Copies only the profile fields. The role is left out because the constructor passes
     * info.role to GroupSender.wrap.
     */
    private Sender toSender(TeamMember member) {
        Sender sender = new Sender();
        sender.uid = member.uid;
        sender.userType = member.userType;
        sender.userVImage = member.userVImage;
        sender.avatar = member.avatar;
        sender.nickname = member.nickname;
        return sender;
    }

    @Override
    public TIMMessageLocator takeAtMeLocator() {
        // Parses the stored @-me locator JSON. When atMe is null, Gson returns null, so a team
        // with no pending @ yields no locator.
        TIMMessageLocator locator = JsonUtils.getInstance().getGson().fromJson(teamInfo.atMe, TIMMessageLocator.class);
        // Resets atMe and saves the record before returning, so each stored locator is handed out
        // once and the next call finds nothing.
        teamInfo.setToDefault("atMe");
        TeamInfoManager.getInstance().update(teamInfo);// 清空@
        return locator;
    }

    @Override
    public void refreshStatus() {
    }

    @Override
    public long getClearMsgRecordTime() {
        // Expects a local team record to exist for groupId, because the result is read without a
        // null check.
        return TeamInfoManager.instance.getLocal(groupId).clearMsgRecodeTime;
    }

    @Override
    public void updateNickname(String uid, String groupId, String nickname) {
        // Changes only a member that is already stored. An unknown uid is ignored, and the groupId
        // parameter hides the field of the same name.
        TeamMember teamMember = TeamMemberManager.getInstance().getMember(groupId, uid);
        if (teamMember != null) {
            teamMember.nickname = nickname;
            TeamMemberManager.getInstance().save(teamMember);
        }
    }

    @Override
    public GroupSender getGroupSender(String uid) {
        // Prefers the stored member record. Without one, it falls back to the cached user card.
        TeamMember teamMember = TeamMemberManager.getInstance().getMember(teamInfo.teamCode, uid);
        GroupSender groupSender = null;
        if (teamMember == null) {
            UserCard card;
            // Asks for a refresh of the team's members so that later lookups can find a stored
            // record for this uid.
            TeamMemberManager.getInstance().refresh(teamInfo.teamCode);
            if ((card = UserCardCache.INSTANCE.getCard(uid)) == null) {
                // No member and no card gives null, and nothing is cached for that uid.
                return null;
            }
            groupSender = new GroupSender();
            groupSender.uid = card.uid;
            groupSender.avatar = card.avatar;
            groupSender.nickname = card.nickname;
            groupSender.userType = card.userType;
            groupSender.userVImage = card.userVImage;
            // Senders known only from the card cache get the fixed role 3 instead of a role from a
            // member record.
            groupSender.role = 3;
            senderCache.put(uid, groupSender);
        } else {
            groupSender = new GroupSender();
            groupSender.uid = teamMember.uid;
            groupSender.avatar = teamMember.avatar;
            groupSender.nickname = teamMember.nickname;
            groupSender.userType = teamMember.userType;
            groupSender.userVImage = teamMember.userVImage;
            // Stored members keep their own role. Either branch overwrites any earlier senderCache
            // entry for the uid.
            groupSender.role = teamMember.role;
            senderCache.put(uid, groupSender);
        }
        return groupSender;
    }

    @Override
    public void onChatHint(ChatHintAttachment a) {
    }

    @Override
    public void onSilence(GroupSilenceAttachment a) {
    }
}
