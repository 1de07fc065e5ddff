/*
 * Searches a group's members by keyword on an IO background task, keeps only role-3 members and
 * marks where the keyword occurs in each nickname. It reports through the view's showSearchResult:
 * the list with a null error, or null with the failure's message.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagerSearchPresenterImpl extends GroupMemberSearchContract2.SearchPresenter {

    @Override
    public void search(String code, final String keyword) {
        // runIO is given only the callback here, without the view.
        new BackgroundTask<List<GroupMemberVo>>() {

            @Override
            public List<GroupMemberVo> task() {
                // The keyword passes through StringUtils3.escapeRegex before compiling; with no
                // flags, matching is case-sensitive.
                final Pattern searchPattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                List<GroupMemberVo> list = new ArrayList<>();
                for (GroupMember po : GroupMemberCache.getInstance().searchMembers(code, keyword)) {
                    // Members of any role other than 3 are skipped, so the result can be shorter
                    // than what searchMembers returned.
                    if (po.role != 3) continue;
                    GroupMemberVo vo = new GroupMemberVo();
                    vo.uid = po.uid;
                    vo.mz = po.mz;
                    vo.avatar = po.avatar;
                    vo.nickname = po.nickname;
                    vo.role = po.role;
                    // Each non-overlapping match adds one [start, end) pair; a nickname without
                    // the keyword leaves highlight null.
                    Matcher pattern = searchPattern.matcher(vo.nickname);
                    while (pattern.find()) {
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
                    view.showSearchResult(list, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showSearchResult(null, e.getMessage());
                }
            }
        });
    }
}
