/*
 * Searches local friends, and optionally cached group cards, for a keyword on a background thread
 * and hands the combined list to the view. One regex built from the keyword drives the group
 * highlighting, and the same pattern is passed to FriendSearchPresenter.searchFriendVos for
 * friends. Friends always come before groups in the result, and errors reach the view as a null
 * list plus a message.
 */
package com.weldalin.mzcz.contact.friend;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;
import com.weldalin.mzcz.data.bean.vo.SearchGroupVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.friend.search.FriendSearchPresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc   : 联系人搜索实现
 */
public class FriendSearchPresenterImpl extends FriendSearchContract.FriendSearchBasePresenter {

    @Override
    public void search(String keyword, boolean includeGroups) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                // Compiled once per search from the keyword passed through
                // StringUtils3.escapeRegex, then shared by the friend lookup and every group card.
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                List<BizMarker> items = new ArrayList<>();

                List<SearchFriendVo> friends = FriendSearchPresenter.searchFriendVos(keyword, pattern,0, 0);
                if (friends.size() > 0) items.addAll(friends);

                if (includeGroups) {
                    // 搜索匹配的群聊
                    List<GroupCardVo> allCards = GroupInfoRepository.getInstance().searchCards(keyword);
                    if (allCards.size() > 0) {
                        SearchGroupVo vo;
                        for (GroupCardVo card : allCards) {
                            vo = new SearchGroupVo();
                            vo.groupCode = card.groupCode;
                            vo.groupNum = card.groupNum;
                            vo.groupName = card.name;
                            vo.groupAvatar = card.avatar;
                            vo.groupCount = card.count;
                            vo.groupRole = card.role;
                            // The number is appended only when it contains the keyword, so the
                            // highlight can land on it: keyword "12" with name "Cats" and number
                            // "12345" gives "Cats（12345）" and a span [5, 7]. The check is a
                            // case-sensitive substring test.
                            if (card.groupNum.contains(keyword)) {
                                vo.groupName = String.format("%s（%s）", card.name, card.groupNum);
                            } else {
                                vo.groupName = card.name;
                            }
                            Matcher matcher = pattern.matcher(vo.groupName);
                            // Each match adds a [start, end) pair with an exclusive end; highlight
                            // stays null when nothing matches.
                            while (matcher.find()) {
                                if (vo.highlight == null) vo.highlight = new ArrayList<>();
                                vo.highlight.add(new Integer[]{matcher.start(), matcher.end()});
                            }
                            items.add(vo);
                        }

                    }
                }

                return items;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> items) {
                if (isViewAttached()) view.showResult(items, null);
            }

            @Override
            public void fail(Throwable t) {
                // Falls back to toString when the throwable carries no message, so the view always
                // receives some text on failure.
                if (isViewAttached()) view.showResult(null, t.getMessage() != null ? t.getMessage() : t.toString());
            }
        });
    }
}
