/*
 * Searches the cached members of a group for a word on a background task and returns view rows
 * with the matched spans of each nickname marked for highlighting. The cache's search chooses
 * which members are returned, while the regex built here only computes the spans inside each
 * nickname, so a returned member may carry no spans.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.utils.StringUtils3;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberSearchPresenter extends GroupMemberSearchContract2.SearchPresenter {
    @Override
    public void search(String groupCode, String word) {
        new BackgroundTask<List<GroupMemberVo>>() {
            @Override
            public List<GroupMemberVo> task() {
                // Escaping the word makes it match literally, so characters such as "." or "*" in
                // the search text are not treated as regex syntax.
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(word));
                List<GroupMemberVo> list = new ArrayList<>();
                // Result order follows the order the cache returns.
                for (GroupMember m : GroupMemberCache.getInstance().searchMembers(groupCode, word)) {
                    GroupMemberVo vo = new GroupMemberVo();
                    {
                        vo.uid = m.uid;
                        vo.mz = m.mz;
                        vo.avatar = m.avatar;
                        vo.nickname = m.nickname;
                        vo.role = m.role;

                        Matcher matcher = pattern.matcher(vo.nickname);
                        // Each match adds one [start, end) pair, and matches never overlap.
                        // Example: searching "an" in "banana" yields [1,3] and [3,5].
                        while (matcher.find()) {
                            // highlight stays null when the nickname contains no match, so readers
                            // must expect null as well as a list.
                            if (vo.highlight == null) {
                                vo.highlight = new ArrayList<>();
                            }
                            vo.highlight.add(new Integer[] {
                                        matcher.start(),
                                        matcher.end()
                                    });
                        }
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
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showSearchResult(null, t.getMessage());
                }
            }
        });
    }
}
