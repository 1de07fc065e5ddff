/*
 * Searches friends and, when asked, groups on a background thread, and hands the view one list
 * with a title before each non-empty section. Unlike SearchAllPresenter, every contact result is
 * listed, no chat records or network entry are added, and the more flag is always false. Titles
 * are cached in fields and reused across searches, with their search value updated each time.
 * Results or the failure text reach the view only while it is attached.
 */
package com.weldalin.mzcz.friend.search;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.bean.vo.SearchTitleVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 好友和群组搜索
 */
public class SearchWithGroupsPresenter extends SearchWithGroupsContract.Presenter {
    /**
     * title缓存
     */
    private SearchTitleVo contactTitle;
    /**
     * Created on the first search that finds groups and reused afterwards.
     */
    private SearchTitleVo groupTitle;

    @Override
    public void search(final String value, final boolean searchGroup) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                // Matches of this pattern give the highlight ranges in group names, while the
                // substring tests use the raw value.
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(value));
                List<BizMarker> items = new ArrayList<>();
                // 联系人
                List<SearchFriendVo> contact = FriendSearchPresenter.searchFriendVos(value, pattern, 1, 20);
                if (contact.size() > 0) {
                    if (contactTitle == null) contactTitle = new SearchTitleVo(1, "联系人");
                    items.add(contactTitle);
                    // All contact results are added, with no cut to three as in the global search.
                    items.addAll(contact);
                    // 更新信息
                    contactTitle.searchValue = value;
                    contactTitle.moreVisible = Boolean.FALSE;
                }
                // Groups are searched only when the caller asks for them; otherwise only contacts
                // can appear.
                if (searchGroup) {
                    // 群聊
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
                            // Appending the group number lets the highlight reach it: name
                            // "Runners", number "12345" and value "234" give "Runners（12345）",
                            // highlighted from 9 to 12.
                            if (card.groupNum.contains(value)) {
                                item.groupName = String.format("%s（%s）", card.name, card.groupNum);
                            } else {
                                item.groupName = card.name;
                            }
                            // 高亮显示
                            Matcher matcher = pattern.matcher(item.groupName);
                            // A name with no match keeps highlight null.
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

                return items;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> data) {
                if (isViewAttached()) view.showResult(data, null);
            }

            @Override
            public void fail(Throwable e) {
                // toString is the fallback for an exception without a message.
                if (isViewAttached()) view.showResult(null, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }
}
