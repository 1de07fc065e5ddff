/*
 * Acts as the host for a group chat manager, supplying group state and sender profiles from the
 * group info repository, member cache and user card cache. The constructor registers itself as the
 * host and builds the user's own sender. Status changes are sent to the inherited handler as
 * messages with what 4 or 5. Their obj is chosen in a fixed order: banned gives 2, otherwise
 * groupStatus 2 with role 3 gives 3, and anything else gives 1.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.os.Message;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.JsonUtils;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

public class GroupChatPresenter extends GroupChatManager implements GuildChatHost {

    private final FDActivity activity;
    private GroupInfo groupInfo;

    public GroupChatPresenter(GroupInfo groupInfo, GroupChatContract.ChatView chatView, FDActivity activity) {
        super(chatView, groupInfo.groupCode);
        setHost(this);
        this.groupInfo = groupInfo;
        this.activity = activity;
        // The current user's fields are read from the member cache; when not cached yet, from the
        // signed-in user's own profile.
        GroupMember member = GroupMemberCache.getInstance().findMember(groupId, SessionManager.getSelf().uuid);
        Sender self = member != null ? toSender(member) : IMLoginManager.getInstance().getSender();
        // The user's own sender carries the role of the group rather than the role of the cached
        // member.
        selfSender = GroupSender.wrap(self,groupInfo.role);
    }

    private Sender toSender(GroupMember member) {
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
        // Precedence example: with bannedStatus true, groupStatus 2 and role 3, obj is 2, because
        // the banned check comes first.
        Message message = Message.obtain();
        message.what = 5;
        if (groupInfo.bannedStatus) {
            message.obj = 2;
        } else if (groupInfo.groupStatus == 2 && groupInfo.role == 3) {
            message.obj = 3 ;
        } else {
            message.obj = 1;
        }
        handler.sendMessage(message);
    }

    @Override
    public TIMMessageLocator takeAtMeLocator() {
        // Gson returns null for a null atMe string, so callers can receive a null locator.
        TIMMessageLocator locator = JsonUtils.getInstance().getGson().fromJson(groupInfo.atMe, TIMMessageLocator.class);
        // The atMe field is reset and saved right after being read, so a stored locator is
        // returned only once.
        groupInfo.setToDefault("atMe");
        GroupInfoRepository.getInstance().saveOrUpdate(groupInfo);
        return locator;
    }

    @Override
    public long getClearMsgRecordTime() {
        // Reads the repository copy by group code rather than the in-memory groupInfo, so clears
        // saved elsewhere are seen.
        return GroupInfoRepository.INSTANCE.getByCode(groupId).clearMsgRecodeTime;
    }

    @Override
    public void updateNickname(String uid, String groupId, String memberName) {
        // Only a member already in the cache is renamed; an uncached uid is ignored.
        GroupMember member = GroupMemberCache.getInstance().findMember(groupId, uid);
        if (member != null) {
            member.nickname = memberName;
            GroupMemberCache.getInstance().saveMember(member);
        }
    }

    @Override
    public GroupSender getGroupSender(String uid) {
        GroupSender sender;
        GroupMember member = GroupMemberCache.getInstance().findMember(groupInfo.groupCode, uid);
        // On a cache miss a member sync is requested, and the user card serves meanwhile with role
        // fixed at 3; if there is no card either, null is returned and nothing is cached, so later
        // calls try again.
        if (null == member) {
            GroupMemberCache.getInstance().syncMembers(groupInfo.groupCode);
            UserCard card = UserCardCache.INSTANCE.getCard(uid);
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
            // Both paths store the built sender in the inherited senderCache under the requested
            // uid.
            senderCache.put(uid, sender);
        } else {
            sender = new GroupSender();
            sender.uid = member.uid;
            sender.avatar = member.avatar;
            sender.nickname = member.nickname;
            sender.userType = member.userType;
            sender.userVImage = member.userVImage;
            sender.role = member.role;
            senderCache.put(uid, sender);
        }
        return sender;
    }

    @Override
    public void onSilence(GroupSilenceAttachment attachment) {
        // A banned group ignores silence changes; its status stays as set by onChatHint.
        if(groupInfo.bannedStatus) return;
        // Example: enable true with role 3 gives groupStatus 2; enable true with any other role,
        // or enable false, gives 1.
        groupInfo.groupStatus = attachment.enable && groupInfo.role == 3 ? 2 : 1;
        Message message = Message.obtain();
        message.what = 4;
        message.obj = groupInfo.groupStatus;
        handler.sendMessage(message);
    }

    @Override
    public void onChatHint(ChatHintAttachment attachment) {
        // Unlike onSilence, this applies the banned flag first and then sends the three-way code
        // from refreshStatus under what 4.
        groupInfo.bannedStatus = attachment.groupBannedStatus;
        Message message = Message.obtain();
        message.what = 4;
        if (groupInfo.bannedStatus) {
            message.obj = 2;
        } else if (groupInfo.groupStatus == 2 && groupInfo.role == 3) {
            message.obj = 3 ;
        } else {
            message.obj = 1;
        }
        handler.sendMessage(message);
    }

}
