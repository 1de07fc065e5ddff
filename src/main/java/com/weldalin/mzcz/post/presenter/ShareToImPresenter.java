/*
 * Shares content into IM chats and builds the list of recent chat targets. Each share method turns
 * its item into a chat link attachment on a background task, serialises it to JSON and sends it
 * through sendToConversation. sendToConversation resolves the target from the friend cache or the
 * group repository and sends a custom message. Every share method reports through shareCallback,
 * which wraps the task in a loading indicator and calls showShareResult. loadRecentContacts fills
 * the list from conversations, then friends, then groups, and closes it with a "more" entry when
 * it is full.
 */
package com.weldalin.mzcz.post.presenter;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.ChatLinkActivityAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkArticleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkCircleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGuildAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkPostAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatMessageAttachment;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.CircleCardVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.lib.tencent_im.utils.MessageBuilder;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareToImPresenter extends ShareContract.Presenter {
    /**
     * The recent list is filled up to MAX_RECENT_COUNT + 1, which is 7 entries. When it reaches 7,
     * the last entry gives way to a "more" entry, giving 7 items in total.
     */
    private static final int MAX_RECENT_COUNT = 6;

    @Override
    public void loadRecentContacts() {
        new BackgroundTask<List<BizMarker>>(){
            @Override
            public List<BizMarker> task() {
                // Entries are gathered in this order: C2C and group conversations in the order the
                // SDK returns them, then cached friends, then all groups. Each stage runs only
                // while fewer than 7 entries exist.
                List<BizMarker> models = new ArrayList<>();
                List<TIMConversation> imSessions = TIMManager.getInstance().getConversationList();
                for (int i = 0; i < imSessions.size(); i++) {
                    TIMConversation conversation = imSessions.get(i);
                    // Conversation types other than C2C and Group add nothing but still pass
                    // through the cap check below.
                    if (conversation.getType() == TIMConversationType.C2C) {
                        // 会话用户
                        String peer = conversation.getPeer();
                        // The system peer and peers missing from the friend cache are skipped, so
                        // they never count toward the cap.
                        if (peer.equals("system")) continue;
                        Friend friend = FriendCache.INSTANCE.getFriendModel(peer);
                        if (friend == null) continue;
                        CommunityShareUserVo model = new CommunityShareUserVo();
                        model.uid = friend.uid;
                        model.avatar = friend.avatar;
                        model.nickname = friend.nickname;
                        model.userType = friend.userType;
                        model.userVImage = friend.userVImage;
                        models.add(model);
                    } else if (conversation.getType() == TIMConversationType.Group) {
                        // 会话群组
                        String groupId = conversation.getPeer();
                        // Groups the repository does not find are skipped.
                        GroupInfo group = GroupInfoRepository.INSTANCE.findOrFetch(groupId);
                        if (group == null) continue;
                        CommunityShareGroupVo model = new CommunityShareGroupVo();
                        model.groupCode = group.groupCode;
                        model.groupAvatar = group.groupImg;
                        model.groupName = group.groupName;
                        models.add(model);
                    }

                    // Stop once 7 entries exist. Reaching 7 shows that more targets exist beyond
                    // the 6 that will be displayed.
                    if (models.size() >= (MAX_RECENT_COUNT + 1)) break;
                }

                if (models.size() < (MAX_RECENT_COUNT + 1)) {
                    // 会话不足时补充好友
                    List<FriendInfo> imContacts = FriendCache.INSTANCE.getFriends();
                    // Friends come from FriendInfo records in cache order. Each is converted to
                    // the same VO type as conversation users so the duplicate check can match
                    // them.
                    for (int i = 0; i < imContacts.size(); i++) {
                        FriendInfo friend = imContacts.get(i);
                        CommunityShareUserVo model = new CommunityShareUserVo();
                        model.uid = friend.uid;
                        model.avatar = friend.avatar;
                        model.nickname = friend.nickname;
                        model.userType = friend.userType;
                        model.userVImage = friend.userVImage;
                        // contains relies on the VO's equals, so a friend already added from a
                        // conversation is skipped rather than listed twice.
                        if (!models.contains(model)) {
                            models.add(model);
                        } else continue;

                        if (models.size() >= (MAX_RECENT_COUNT + 1)) break;
                    }
                }

                if (models.size() < (MAX_RECENT_COUNT + 1)) {
                    // 仍不足时补充群组
                    List<GroupInfo> groups = GroupInfoRepository.INSTANCE.getAllGroups();
                    for (GroupInfo group : groups) {
                        CommunityShareGroupVo model = new CommunityShareGroupVo();
                        model.groupCode = group.groupCode;
                        model.groupAvatar = group.groupImg;
                        model.groupName = group.groupName;
                        // The same duplicate check applies to groups already taken from
                        // conversations.
                        if (models.contains(model)) continue;
                        models.add(model);

                        if (models.size() >= (MAX_RECENT_COUNT + 1)) break;
                    }
                }

                // 加入更多
                if (models.size() >= (MAX_RECENT_COUNT + 1)) {
                    // The "more" entry replaces the probe entry only when the cap was reached,
                    // since further contacts exist.
                    models.remove(models.size() - 1);
                    // Example: 3 conversations plus 4 friends reach 7, so the 7th is dropped and
                    // this entry added, giving 6 targets plus "more". With only 5 targets in
                    // total, the list stays at 5 with no "more" entry.
                    models.add(new CommunityShareUserMoreVo());
                }
                return models;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> recentList) {
                if (isViewAttached()) {
                    // The result is dropped if the view has detached by the time the task
                    // finishes.
                    view.showRecentContacts(recentList, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showRecentContacts(null, t.getMessage());
                }
            }
        });
    }

    /**
     * A new callback is made for every share call. start and stop show and hide the loading
     * indicator around the task, and showShareResult gets null on success or the throwable's
     * message on failure.
     */
    private BackgroundTask.TaskCallback<VoidResult> shareCallback() {
        return new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.showShareResult(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showShareResult(t.getMessage());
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
        };
    }

    /**
     * Throws a task error with a user-facing message when the uid is not in the friend cache, so
     * shares only go to cached friends.
     */
    private Friend findUser(String toUid) throws Exception {
        Friend friend = FriendCache.INSTANCE.getFriendModel(toUid);
        if (friend == null) throw BackgroundTask.error("用户不存在");
        return friend;
    }

    /**
     * The same applies to groups: an unknown group code fails the share with its own message.
     */
    private GroupInfo findGroup(String toGid) throws Exception {
        GroupInfo group = GroupInfoRepository.INSTANCE.findOrFetch(toGid);
        if (group == null) throw BackgroundTask.error("群聊不存在");
        return group;
    }

    @Override
    public void shareInfo(ShareInfo info, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                // Only ShareWeb is supported. Its title, description, thumbnail and URL become an
                // activity link card, and any other ShareInfo fails with an error message.
                if (info instanceof ShareWeb) {
                    final String title = ((ShareWeb) info).title;
                    final String summary = ((ShareWeb) info).description;
                    final String thumbUrl = ((ShareWeb) info).thumbUrl;
                    final String webUrl = ((ShareWeb) info).url;
                    ChatMessageAttachment attachment = new ChatLinkActivityAttachment(title, summary, thumbUrl, webUrl);
                    sendToConversation(toUid, toGid, attachment.toJson());
                } else {
                    throw BackgroundTask.error("不支持分享的内容");
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void sharePost(PostVo post, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                String postNickName = post.nickname;
                String postContent = null;
                int type = 0;
                String thumbUrl = null;
                // viewType picks the card text and kind. 1 and 8 send the text with kind 0, 2 to 4
                // use the first picture as thumbnail with kind 0, 5 gives kind 2, and 6 or 7 give
                // kind 1. For 2 to 7 an empty text is replaced by a fixed prompt, and any other
                // viewType sends null text with kind 0.
                switch (post.viewType) {
                    case 1:
                    case 8:
                        postContent = post.content;
                        type = 0;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        postContent = post.content.isEmpty() ? "我发现了一条有意思的图片动态，快来看一看" : post.content;
                        // Requires at least one picture, since get(0) on an empty list throws.
                        thumbUrl = post.pictures.get(0);
                        type = 0;
                        break;
                    case 5:
                        postContent = post.content.isEmpty() ? "我发现了一条有意思的语音动态，快来听一听" : post.content;
                        type = 2;
                        break;
                    case 6:
                    case 7:
                        postContent = post.content.isEmpty() ? "我发现了一篇有意思的短文，你也快来看一看" : post.content;
                        type = 1;
                        break;
                }
                ChatMessageAttachment attachment = new ChatLinkPostAttachment(postNickName, postContent, thumbUrl, post.postId, post.uid, post.avatar, post.mz, type);
                sendToConversation(toUid, toGid, attachment.toJson());

                // The share is also reported to the server, only for one-to-one targets and only
                // after the message was sent.
                if (toUid != null) {
                    MzczApiService.getInstance().shareDynamicSync(5, post.postId, post.uid, toUid);
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void shareArticle(ArticleDetailVo article, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                final String name = article.nickname;
                final String summary = article.summary;
                // Article cards are always sent without a thumbnail.
                final String thumbUrl = null;
                ChatMessageAttachment attachment = new ChatLinkArticleAttachment(name, summary, thumbUrl, article.postId, article.articleId, article.uid, article.avatar, article.mz);
                sendToConversation(toUid, toGid, attachment.toJson());
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void shareUserCard(UserCard user, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                final String name = user.nickname;
                // An empty signature is replaced by a fixed friendly summary.
                final String summary = StringUtils3.isNotEmpty(user.signature) ? user.signature : "发现一个宝藏小可爱(*･ω< ) ，你也来看看吧~";
                final String thumbUrl = user.avatar;
                ChatMessageAttachment attachment = new ChatLinkUserAttachment(name, summary, user.uid, user.userType, thumbUrl, user.mzOpenId, user.levelImage, user.userHot);
                sendToConversation(toUid, toGid, attachment.toJson());
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void shareCircle(CircleCardVo circle, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                final String name = circle.name;
                final String desc = circle.desc;
                final String thumbUrl = circle.image;
                ChatMessageAttachment attachment = new ChatLinkCircleAttachment(name, desc, thumbUrl, circle.id, circle.hotCnt);
                sendToConversation(toUid, toGid, attachment.toJson());
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void shareGroup(GroupCardVo group, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                final String name = group.name;
                // The group card's description is the creator's nickname after a fixed label.
                final String desc = "创建人：" + group.ownerNickname;
                final String thumbUrl = group.avatar;
                ChatMessageAttachment attachment = new ChatLinkGroupAttachment(name, desc, thumbUrl, group.groupCode, group.groupNum, group.count);
                sendToConversation(toUid, toGid, attachment.toJson());
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    @Override
    public void shareGuild(GuildCardVo guild, String toUid, String toGid) {
        new BackgroundTask<VoidResult>(){
            @Override
            public VoidResult task() throws Exception {
                // The card receives both the guild intro and this owner line, which is prefixed
                // with a fixed label.
                final String desc = "会长：" + guild.ownerNickname;
                ChatMessageAttachment attachment = new ChatLinkGuildAttachment(guild.name, guild.groupIntro, guild.avatar, guild.groupCode, guild.groupNum, guild.count, desc);
                sendToConversation(toUid, toGid, attachment.toJson());
                return VoidResult.INSTANCE;
            }
        }.runIO(shareCallback());
    }

    private void sendToConversation(String toUid, String toGid, String content) throws Exception {
        String destId;
        TIMConversationType type;
        // toUid wins when both are set; toGid is used only when toUid is null.
        if (toUid != null) {
            Friend friend = findUser(toUid);
            // The destination id comes from the cached record, not from the raw argument.
            destId = friend.uid;
            type = TIMConversationType.C2C;
        } else {
            GroupInfo group = findGroup(toGid);
            destId = group.groupCode;
            type = TIMConversationType.Group;
        }
        // The JSON is wrapped as a custom IM message, and the conversation is looked up by type
        // and destination id before sending.
        TIMMessage message = MessageBuilder.customMessage(content);
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, destId);
        // runOrThrow hands its callback to SendMessageCallback, which reports the IM result
        // through it. A send error arrives as an Exception carrying the TimUtils message.
        BlockingCallback.runOrThrow(callback -> conversation.sendMessage(message, new SendMessageCallback(this, callback)));
    }
}
