/*
 * Runs a global search on an IO thread and builds one flat list for the view: a title followed by
 * results for contacts, then groups, then chat records, then an entry for searching the network. A
 * section is added only when it has results, and the network entry only when some section did.
 * Section titles and the network entry are cached in fields and reused across searches, with their
 * search value and more flag updated each time. Counting chat records blocks the worker thread on
 * one IM SDK fetch per conversation.
 */
package com.weldalin.mzcz.friend.search;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchFromNetVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.bean.vo.SearchTitleVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.async.BlockingCallback;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 全局搜索
 */
public class SearchAllPresenter extends SearchAllContract.Presenter {
    /**
     * title缓存
     */
    private SearchTitleVo contactTitle;
    /**
     * Created on first use and reused by later searches, so every result list holds the same title
     * instance.
     */
    private SearchTitleVo groupTitle;
    private SearchTitleVo chatTitle;
    /**
     * Network search entry reused across searches; only its value changes.
     */
    private SearchFromNetVo netResult;

    @Override
    public void search(final String value) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                // Matches of this pattern give the highlight ranges in group names, while the raw
                // value is used for the plain substring tests.
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(value));
                List<BizMarker> items = new ArrayList<>();

                // 查找联系人
                addFriendResults(pattern, items, value);

                // 查找群聊
                addGroupResults(pattern, items, value);

                // 查找聊天记录
                addChatRecordResults(items, value);

                // 网络查询入口
                addNetResults(items, value);

                return items;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> data) {
                if (isViewAttached()) view.showResult(data, null);
            }

            @Override
            public void fail(Throwable e) {
                // Falls back to toString when the exception has no message, so the view gets some
                // text on failure.
                if (isViewAttached()) view.showResult(null, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }, view);
    }

    private void addFriendResults(Pattern pattern, List<BizMarker> items, String value) {
        List<SearchFriendVo> contact = FriendSearchPresenter.searchFriendVos(value, pattern, 1, 4);
        int size = contact.size();
        if (size > 0) {
            if (contactTitle == null) contactTitle = new SearchTitleVo(1, "联系人");
            items.add(contactTitle);
            // At most three contacts are shown: with four results, three are listed and
            // moreVisible becomes true.
            items.addAll(size > 3 ? contact.subList(0, 3) : contact);
            // 更新信息
            contactTitle.searchValue = value;
            contactTitle.moreVisible = size > 3;
        }
    }

    private void addGroupResults(Pattern pattern, List<BizMarker> items, String value) {
        // Every group match is listed, so the more link stays hidden for this section.
        List<GroupCardVo> groupCards = GroupInfoRepository.getInstance().searchCards(value);
        if (groupCards.size() > 0) {
            if (groupTitle == null) groupTitle = new SearchTitleVo(2, "群聊");
            items.add(groupTitle);
            for (GroupCardVo card : groupCards) {
                SearchGroupVo item = new SearchGroupVo();
                item.groupCode = card.groupCode;
                item.groupNum = card.groupNum;
                item.groupName = card.name;
                item.groupAvatar = card.avatar;
                item.groupCount = card.count;
                item.groupRole = card.role;
                // When the group number contains the value, it is appended in full-width
                // parentheses so the highlight can cover it: name "Runners", number "12345" and
                // value "234" give "Runners（12345）" with a range from 9 to 12.
                if (card.groupNum.contains(value)) {
                    item.groupName = String.format("%s（%s）", card.name, card.groupNum);
                } else {
                    item.groupName = card.name;
                }
                // 高亮显示
                Matcher matcher = pattern.matcher(item.groupName);
                // Each match adds a start-inclusive, end-exclusive range, and highlight stays null
                // when nothing in the shown name matches.
                while (matcher.find()) {
                    if (item.highlight == null) item.highlight = new ArrayList<>();
                    item.highlight.add(new Integer[]{matcher.start(), matcher.end()});
                }
                items.add(item);
            }
            // 更新信息
            groupTitle.searchValue = value;
            groupTitle.moreVisible = Boolean.FALSE;
        }
    }

    private void addChatRecordResults(List<BizMarker> items, String value) {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        // With no conversations, no chat record section is added.
        if (CollectionUtils.isCollectionEmpty(list)) return;

        // 找到的搜索结果
        List<SearchChatRecordStatVo> stats = new ArrayList<>();

        // 查找单聊和群聊
        for (TIMConversation conversation : list) {
            if (conversation.getType() == TIMConversationType.C2C
                    || conversation.getType() == TIMConversationType.Group) {
                // Waits for the newest 20 messages; ChatSearchCallback turns an SDK error into an
                // empty list, so a failing conversation only adds nothing.
                List<TIMMessage> messages = BlockingCallback.runAndAwait(result -> conversation.getMessage(20, null, new ChatSearchCallback(this, result)));
                // Counts messages whose first element is text and that contain the value as a
                // plain substring.
                int OK = 0;
                for (TIMMessage message : messages) {
                    if (message.getElement(0).getType() == TIMElemType.Text) {
                        String text = ChatMessageHelper.getTextFromMessage(message);
                        if (text.contains(value)) OK++;
                    }
                }
                if (OK == 0) continue;
                SearchChatRecordStatVo stat = null;
                // Type 1 marks a one-to-one chat built from the peer's cached card, and type 2 a
                // group loaded through GroupInfoRepository; ChatRecordDetailPresenter uses these
                // codes to pick the conversation type.
                if (conversation.getType() == TIMConversationType.C2C) {
                    UserCard card = UserCardCache.INSTANCE.getCard(conversation.getPeer());
                    if (card != null) {
                        stat = new SearchChatRecordStatVo();
                        stat.type = 1;
                        stat.image = card.avatar;
                        stat.userVImage = card.userVImage;
                        stat.title = card.nickname;
                    }
                } else {
                    GroupInfo group = GroupInfoRepository.getInstance().findOrFetch(conversation.getPeer());
                    if (group != null) {
                        stat = new SearchChatRecordStatVo();
                        stat.type = 2;
                        stat.image = group.groupImg;
                        stat.title = group.groupName;
                    }
                }
                // A conversation that has matches but no card or group info is left out.
                if (stat == null) continue;
                stat.id = conversation.getPeer();
                stat.count = OK;
                stats.add(stat);
            }
        }

        int size = stats.size();
        if (size > 0) {
            if (chatTitle == null) chatTitle = new SearchTitleVo(3, "聊天记录");
            items.add(chatTitle);
            // As with contacts, at most three stats are shown, and more is visible when a fourth
            // exists.
            items.addAll(size > 3 ? stats.subList(0, 3) : stats);
            // 更新信息
            chatTitle.searchValue = value;
            chatTitle.moreVisible = size > 3;
        }
    }

    private void addNetResults(List<BizMarker> items, String value) {
        // The network entry follows only when some local section produced items.
        if (!items.isEmpty()) {
            if (netResult == null) netResult = new SearchFromNetVo();
            netResult.value = value;
            items.add(netResult);
        }
    }
}
