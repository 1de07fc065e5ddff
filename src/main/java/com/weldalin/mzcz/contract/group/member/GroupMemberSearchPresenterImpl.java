/*
 * Searches a group's non-friend members by keyword on an IO background task and leaves out the
 * signed-in user. For each result it records where the keyword occurs in the nickname as [start,
 * end) pairs, so the view can highlight those spans. The list goes to showSearchResults with a
 * null error, or null with the failure's message.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberSearchPresenterImpl extends GroupMemberSearchContract.GroupMemberSearchPresenter {
    @Override
    public void searchMembers(final String groupCode, final String keyword) {
        // Unlike most loaders in this package, runIO here is called with only the callback and not
        // the view.
        new BackgroundTask<List<GroupMemberVo>>() {
            @Override
            public List<GroupMemberVo> task() {
                // The keyword passes through StringUtils3.escapeRegex before compiling. No flags
                // are given, so matching is case-sensitive.
                final Pattern searchPattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                List<GroupMemberVo> list = new ArrayList<>();
                for (GroupMember po : GroupMemberCache.getInstance().searchNonFriendMembers(groupCode, keyword)) {
                    // 过滤当前用户（自己）的信息
                    if (SessionManager.isCurrentUser(po.uid)) continue;

                    GroupMemberVo vo = new GroupMemberVo();
                    vo.uid = po.uid;
                    vo.mz = po.mz;
                    vo.avatar = po.avatar;
                    vo.nickname = po.nickname;
                    vo.role = po.role;
                    vo.followStatus = 0;
                    Matcher pattern = searchPattern.matcher(vo.nickname);
                    // find scans left to right without overlaps: with keyword "an" and nickname
                    // "banana", the spans are [1,3] and [3,5], with each end exclusive.
                    while (pattern.find()) {
                        // highlight stays null when the nickname has no match, and the member is
                        // still listed because the cache search returned it.
                        if (vo.highlight == null) {
                            vo.highlight = new ArrayList<>();
                        }
                        vo.highlight.add(new Integer[]{pattern.start(), pattern.end()});
                    }
                    list.add(vo);
                }
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<GroupMemberVo>>() {
            @Override
            public void success(List<GroupMemberVo> list) {
                if (isViewAttached()) {
                    view.showSearchResults(list, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showSearchResults(null, e.getMessage());
                }
            }
        });
    }
}
