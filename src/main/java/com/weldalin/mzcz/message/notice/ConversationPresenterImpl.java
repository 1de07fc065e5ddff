/*
 * Builds the message tab's conversation list on a background task. Two local notice rows, system
 * and group notices, come first, then each usable Tencent IM conversation, each turned into a
 * ConversationVo with a summary, time, unread count and pin flag. The whole list is sorted and
 * diffed against the view's current list. onLoadStart subscribes to ConversationChangedEvent,
 * which reloads the list, and registers as a MessageListener, which asks the view to refresh;
 * onDestroy removes that listener. IM conversations keep their pin state in the conversation
 * draft, while the two notice rows keep theirs in CacheStore.
 */
package com.weldalin.mzcz.message.notice;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.sellarel.fdroid.mvp.FDFragment;
import com.weldalin.mzcz.activity.bean.db.TeamInfoManager;
import com.weldalin.mzcz.activity.bean.db.TeamMemberManager;
import com.weldalin.mzcz.activity.bean.po.TeamInfo;
import com.weldalin.mzcz.activity.bean.po.TeamMember;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.po.GuildInfo;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.ConversationGroupNoticeVo;
import com.weldalin.mzcz.data.bean.vo.ConversationNoticeVo;
import com.weldalin.mzcz.data.bean.vo.ConversationVo;
import com.weldalin.mzcz.events.chat.ConversationChangedEvent;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.message.CustomMessage2;
import com.weldalin.mzcz.lib.tencent_im.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.event.MessageListener;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.mvp.model.biz.GroupInfo2;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.community.message.ConversationDiff;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.trello.rxlifecycle3.android.FragmentEvent;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import common.helper.app.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class ConversationPresenterImpl extends ConversationContract.ConversationPresenter implements MessageListener {
    /** Loads started so far: only the latest one's list is shown (one started earlier may finish later, with older messages). */
    private int loads;

    /**
     * Undoes the addListener call made in onLoadStart.
     */
    @Override
    protected void onDestroy() {
        MessageEvent.getInstance().removeListener(this);
    }

    /**
     * Each ConversationChangedEvent reloads the whole list on the main thread, only until the
     * fragment's DESTROY event. The cast needs the view to be a FDFragment.
     */
    @Override
    public void onLoadStart() {
        // 聊天加载
        RxBus.addSubscription(RxBus.getDefault().toObservable(ConversationChangedEvent.class)
                .compose(((FDFragment) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> loadConversations()));
        // From here on, onMessage receives incoming IM messages until onDestroy removes this
        // listener.
        MessageEvent.getInstance().addListener(this);
    }

    /**
     * Returns without any callback when the user is logged out. With no network it reports an
     * error text and starts no task. Otherwise it takes a new load number before the task runs, so
     * the callbacks can tell whether a newer load has started since.
     */
    @Override
    public void loadConversations() {
        if (!SessionManager.isLoggedIn()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(BaseApp.getInstance())) {
            if (isViewAttached()) {
                view.showConversations(null, "请检查网络设置");
            }
            return;
        }
        // Pre-increment gives each load its own number. With two overlapping loads, the first
        // holds 1 and the second 2. If the first finishes last, loads is 2, so 1 != 2 and its
        // result is dropped.
        int load = ++loads;
        new BackgroundTask<Diffs<ConversationVo>>() {
            @Override
            public Diffs<ConversationVo> task() {
                List<ConversationVo> dtoList = new ArrayList<>();

                // The two notice rows are added on every load, even when there are no IM
                // conversations. Their final position comes from the sort below, not from this
                // insertion order.
                dtoList.add(createSystemNoticeVo());
                dtoList.add(createGroupNoticeVo());

                // Taken once, so every row's same-day check compares against the same moment.
                DateTime now = DateTime.now();
                List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
                for (TIMConversation conversation : conversationList) {
                    TIMConversationType type = conversation.getType();
                    if (type == TIMConversationType.Invalid
                            || type == TIMConversationType.System
                            || conversation.getPeer().equals("admin")) {
                        continue; // 忽略一下几种类型
                    }
                    TIMMessage lastMessage = conversation.getLastMsg();
                    // A conversation with no last message has nothing to summarise or date, so it
                    // gets no row.
                    if (lastMessage == null) {
                        continue;
                    }
                    ConversationVo conOne = null;
                    switch (conversation.getType()) {
                        case C2C: {
                            // A C2C row needs a cached user card; a peer with none is left out.
                            // The friend record is looked up only when followStatus is 1, and is
                            // null otherwise.
                            UserCard userCard = UserCardCache.INSTANCE.getCard(conversation.getPeer());
                            if (userCard == null) continue;
                            FriendInfo userMark = null;
                            if (userCard.followStatus == 1) {
                                userMark = FriendCache.INSTANCE.getFriend(userCard.uid);
                            }
                            conOne = new ConversationVo(conversation.getPeer(), userCard, userMark);
                            break;
                        }
                        case Group: {
                            // Group peers are told apart by substring of the id: guild_ is tested
                            // first, then chat_group_, then team_. An id matching none leaves
                            // conOne null, so the row is skipped. An exception from a lookup is
                            // printed and also leaves conOne null, because the assignment comes
                            // after the lookup.
                            String id = conversation.getPeer();
                            try {
                                if (id.contains("guild_")) {
                                    GroupInfo2 groupInfo = GuildCache.getInstance().getGroupInfo(id);
                                    //判断是否是行会消息屏蔽，是就不显示在会话列表
                                    conOne = groupInfo.shieldingGroupNews ? null : new ConversationVo(conversation.getPeer(), groupInfo);
                                } else if (id.contains("chat_group_")) { // 再者是群聊
                                    GroupInfo2 groupInfo = GroupInfoRepository.getInstance().getGroupBrief(id);
                                    //判断是否是群消息屏蔽，是就不显示在会话列表
                                    conOne = groupInfo.shieldingGroupNews ? null : new ConversationVo(conversation.getPeer(), groupInfo);
                                } else if (id.contains("team_")) {
                                    GroupInfo2 team = TeamInfoManager.getInstance().getTeamConversationInfo(id);
                                    conOne = new ConversationVo(conversation.getPeer(), team);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    if (conOne == null) {
                        continue;
                    }

                    // 内容
                    CustomMessage2 customMessage = new CustomMessage2(lastMessage, lastMessage.getElement(0));
                    String content = ChatMessageHelper.getMessageSummary(customMessage);
                    // For groups the id is matched again by substring to pick the cache that
                    // supplies the sender's nickname and the notice flags. Here chat_group_ is
                    // tested before guild_.
                    if (conversation.getType() == TIMConversationType.Group) {
                        String id = conOne.id;
                        if (id.contains("chat_group_")) { // 再者是群聊
                            applyGroupContent(customMessage, conOne, content);
                        } else if (id.contains("guild_")) {
                            applyGuildContent(customMessage, conOne, content);
                        } else if (id.contains("team_")) {
                            applyTeamContent(customMessage, conOne, content);
                        }
                    } else {
                        // C2C显示
                        conOne.content = content;
                    }

                    // 时间
                    DateTime date = new DateTime(lastMessage.timestamp() * 1000);
                    // timestamp() is in seconds, so the line above multiplies it by 1000 to get
                    // the milliseconds DateTime expects.
                    String dateFormat = DateUtils2.isSameDay(now, date) ? "HH:mm" : "yyyy.MM.dd";  // 当天显示时分，否则显示年月日

                    // setConversationTop stores pin state as draft text, "1" to pin and "2" to
                    // unpin. Only an exact "1" marks the row as top; any other text leaves it
                    // unpinned.
                    String draftText = ChatMessageHelper.getDraftText(conversation.getDraft());

                    conOne.time = DateUtils2.formatDateTime(date, dateFormat);
                    // The unread count is narrowed from long to int.
                    conOne.unread = (int) conversation.getUnreadMessageNum();
                    conOne.top = "1".equals(draftText);
                    dtoList.add(conOne);
                }

                // 排序
                Collections.sort(dtoList);

                // Read from the view inside the background task. The Diffs carries the new list,
                // the old list and the DiffUtil result, calculated with move detection off
                // (false).
                List<ConversationVo> oldList = view.getOldList();

                // 差异比较
                return new Diffs<>(dtoList, oldList, DiffUtil.calculateDiff(new ConversationDiff(dtoList, oldList), false));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<ConversationVo>>() {
            @Override
            public void success(Diffs<ConversationVo> result) {
                // The result is dropped if the view detached while the task ran, or a later load started.
                if (isViewAttached() && load == loads) {
                    view.showConversations(result, null);
                }
            }

            // Uses the same guards as success: a stale load, or one whose view has detached,
            // reports no error either.
            @Override
            public void fail(Throwable error) {
                if (isViewAttached() && load == loads) {
                    view.showConversations(null, error.getMessage());
                }
            }
        }, view);
    }

    /**
     * Builds the group notice row from local storage. Content is the text saved under
     * NOTICE_GROUP_CONTENT, with a fixed placeholder when that is empty. The pin flag is read from
     * NOTICE_GROUP_CONTENT_TOP, the key setConversationTop writes for the id groupNotice. The
     * unread count and time come from NoticeUtils.
     */
    @NonNull
    private ConversationGroupNoticeVo createGroupNoticeVo() {
        // 群通知
        ConversationGroupNoticeVo groupNoticeVo = new ConversationGroupNoticeVo();
        CacheStore store = CacheStore.getInstance();
        groupNoticeVo.content = store.getString("NOTICE_GROUP_CONTENT", null);
        if (StringUtils3.isEmpty(groupNoticeVo.content)) {
            groupNoticeVo.content = "暂无群通知";
        }
        groupNoticeVo.top = store.getBooleanOrFalse("NOTICE_GROUP_CONTENT_TOP");// 是否为置顶，读取本地持久化
        groupNoticeVo.unread =  NoticeUtils.getGroupCount();
        groupNoticeVo.time = NoticeUtils.getGroupTime();
        return groupNoticeVo;
    }


    /**
     * Builds the system notice row. Content comes from NOTICE_SYSTEM_TITLE, with a fixed welcome
     * text when that is empty. The pin flag comes from NOTICE_SYSTEM_CONTENT_TOP, which
     * setConversationTop writes for the id notice. Unlike the group row, this row gets no time.
     */
    @NonNull
    private ConversationNoticeVo createSystemNoticeVo() {
        // 创建系统消息
        ConversationNoticeVo noticeVo = new ConversationNoticeVo();
        CacheStore store = CacheStore.getInstance();
        noticeVo.content = store.getString("NOTICE_SYSTEM_TITLE", null);// 从本地读取
        if (StringUtils3.isEmpty(noticeVo.content)) {
            noticeVo.content = "欢迎小可爱入驻书苑o(〃'▽'〃)o";
        }
        noticeVo.top = store.getBooleanOrFalse("NOTICE_SYSTEM_CONTENT_TOP");// 是否为置顶 从本地读取
        noticeVo.unread = NoticeUtils.getSystemCount();//系统消息通知数量在本地获取
        return noticeVo;
    }

    /**
     * Sets a guild row's summary. A sender starting with @, or equal to admin, keeps the plain
     * summary. Any other sender is looked up in the guild's member cache by guildCode, and
     * getSummaryWithSender adds that member's nickname. The guild's new-notice and @-me flags then
     * choose the highlight prefix.
     */
    private void applyGuildContent(CustomMessage2 customMessage, ConversationVo conOne, String content) {
        GuildInfo guildInfo = GuildCache.getInstance().findGuild(conOne.id);
        String sender = customMessage.getMessage().getSender();
        if (sender.startsWith("@") || sender.equals("admin")) {
            conOne.content = content;
        } else {
            GuildMember guildMember = GuildMemberCache.getInstance().findMember(guildInfo.guildCode, customMessage.getMessage().getSender());
            if (guildMember == null) {
                // 发送人可能已退盟会
                conOne.content = content;
            } else {
                conOne.content = ChatMessageHelper.getSummaryWithSender(customMessage, content, guildMember.nickname);
            }
        }
        // 高亮社区信息
        highlightNotice(guildInfo.hasNewGuildNotice, guildInfo.atMe, conOne);
    }

    /**
     * Uses the same sender rules as applyGuildContent, but with the local team record and the team
     * member cache keyed by teamCode. The highlight uses the team's hasNewGuildNotice and atMe.
     */
    private void applyTeamContent(CustomMessage2 customMessage, ConversationVo conOne, String content) {
        TeamInfo teamInfo = TeamInfoManager.getInstance().getLocal(conOne.id);
        String sender = customMessage.getMessage().getSender();
        if (sender.startsWith("@") || sender.equals("admin")) {
            conOne.content = content;
        } else {
            TeamMember teamMember = TeamMemberManager.getInstance().getMember(teamInfo.teamCode, customMessage.getMessage().getSender());
            if (teamMember == null) {
                // 发送人可能已退盟会
                conOne.content = content;
            } else {
                conOne.content = ChatMessageHelper.getSummaryWithSender(customMessage, content, teamMember.nickname);
            }
        }
        // 高亮社区信息
        highlightNotice(teamInfo.hasNewGuildNotice, teamInfo.atMe, conOne);
    }

    /**
     * Uses the same sender rules as applyGuildContent, but with the group record looked up by code
     * and the group member cache keyed by groupCode. The highlight uses hasNewGroupNotice and
     * atMe.
     */
    private void applyGroupContent(CustomMessage2 customMessage, ConversationVo conOne, String content) {
        GroupInfo groupInfo = GroupInfoRepository.getInstance().getByCode(conOne.id);
        String sender = customMessage.getMessage().getSender();
        if (sender.startsWith("@") || sender.equals("admin")) {
            conOne.content = content;
        } else {
            GroupMember groupMember = GroupMemberCache.getInstance().findMember(groupInfo.groupCode, customMessage.getMessage().getSender());
            if (groupMember == null) {
                // 发送人可能已退群
                conOne.content = content;
            } else {
                conOne.content = ChatMessageHelper.getSummaryWithSender(customMessage, content, groupMember.nickname);
            }
        }
        // 高亮社区信息
        highlightNotice(groupInfo.hasNewGroupNotice, groupInfo.atMe, conOne);
    }


    /**
     * Runs on the caller's thread, unlike loading and pinning. On success the view gets the
     * deleted item. On failure it gets a null item and an error text, so onDeleteResult must
     * handle a null item.
     */
    @Override
    public void deleteConversation(ConversationVo item) {
        // 删除本地聊天记录
        if (TIMManager.getInstance().deleteConversation(item.conversationType, item.id)) {
            if (isViewAttached()) {
                view.onDeleteResult(item, null);
            }
        } else {
            if (isViewAttached()) {
                view.onDeleteResult(null, "删除失败");
            }
        }
    }

    /**
     * The two notice rows (ids notice and groupNotice) store their pin flag in CacheStore under
     * the keys that the notice-row builders read. Every other row writes a text draft, "1" to pin
     * and "2" to unpin, which loadConversations reads back. A missing conversation fails the task,
     * so the view gets a null item and the error text. Loading is shown while the task runs.
     */
    @Override
    public void setConversationTop(boolean top, final ConversationVo item) {
        // 执行异步操作
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 本地置顶信息
                if (item.id.equals("notice")) {
                    CacheStore.getInstance().putBoolean2("NOTICE_SYSTEM_CONTENT_TOP", top);
                } else if (item.id.equals("groupNotice")) {
                    CacheStore.getInstance().putBoolean2("NOTICE_GROUP_CONTENT_TOP", top);
                } else {
                    TIMConversation conversation = TIMManager.getInstance().getConversation(item.conversationType, item.id);
                    if (conversation == null) {
                        throw BackgroundTask.error("会话不存在");
                    }
                    conversation.setDraft(ChatMessageHelper.buildTextDraft(top ? "1" : "2"));
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.onTopResult(item, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.onTopResult(null, error.getMessage());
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
        });
    }

    /**
     * A new notice takes precedence over an @ mention. With a new notice but empty content,
     * nothing is added and no other prefix is tried. Any non-null atMe adds its prefix, whatever
     * the content. Each tag is six characters before its space, and the range 0 to 6 marks that
     * tag for highlighting.
     */
    private void highlightNotice(Boolean value, String atMe, ConversationVo conOne) {
        if (value) {
            if (TextUtils.isEmpty(conOne.content)) {
                return;
            }
            conOne.content = "[有新公告] " + conOne.content;
            conOne.contentHighlight = new Integer[]{0, 6};
        } else {
            if (atMe != null) {
                conOne.content = "[有人@我] " + conOne.content;
                conOne.contentHighlight = new Integer[]{0, 6};
            }
        }
    }

    /**
     * Only C2C and group messages reach the view, and they call refreshChat rather than
     * loadConversations directly. Other conversation types are ignored.
     */
    @Override
    public void onMessage(CustomMessage2 message) {
        TIMConversation conversation = message.getMessage().getConversation();
        switch (conversation.getType()) {
            case C2C:
            case Group:
                if (isViewAttached()) {
                    view.refreshChat();
                }
                break;
        }
    }
}
