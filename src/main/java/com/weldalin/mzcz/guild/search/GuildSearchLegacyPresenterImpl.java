/*
 * Searches cached guild members by nickname on an IO background task. Each hit becomes a view
 * object carrying the character ranges that the keyword matches. The list, or the failure message,
 * goes to the view only if the view is still attached.
 */
package com.weldalin.mzcz.guild.search;

import com.weldalin.mzcz.data.group.GuildMemberCache;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.helper.async.task.BackgroundTask;

/**
 * Description: 公会成员搜索
 */
public class GuildSearchLegacyPresenterImpl extends GuildSearchContractLegacy.GuildSearchLegacyPresenter {

    @Override
    public void searchMembers(String guildCode, String keyword) {
        // 关键词高亮数据
        new BackgroundTask<List<GuildMemberVo>>() {

            @Override
            public List<GuildMemberVo> task() {
                // One pattern serves every member of this search rather than being compiled again
                // for each nickname.
                Pattern pattern = Pattern.compile(StringUtils3.escapeRegex(keyword));
                List<GuildMemberVo> vos = new ArrayList<>();
                // 本地搜索结果
                for (GuildMember member : GuildMemberCache.getInstance().searchMembersByNickname(guildCode, keyword)) {
                    GuildMemberVo vo = new GuildMemberVo();
                    vo.uid = member.uid;
                    vo.mz = member.mz;
                    vo.avatar = member.avatar;
                    vo.nickname = member.nickname;
                    vo.role = member.role;
                    // 所有匹配字符
                    Matcher matcher = pattern.matcher(vo.nickname);
                    while (matcher.find()) {
                        // highlight stays null for a member whose nickname has no match, so the
                        // view must accept a null range list.
                        if (vo.highlight == null) {
                            vo.highlight = new ArrayList<>();
                        }
                        // Each range is start-inclusive and end-exclusive in the nickname:
                        // nickname "abab" with keyword "ab" gives [0,2] then [2,4].
                        vo.highlight.add(new Integer[]{matcher.start(), matcher.end()});
                    }
                    vos.add(vo);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<GuildMemberVo>>() {
            @Override
            public void success(List<GuildMemberVo> result) {
                // The task can finish after the view is detached, so the result is dropped rather
                // than sent to a view that is gone.
                if (isViewAttached()) {
                    view.showMembers(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showMembers(null, e.getMessage());
                }
            }
        });
    }
}
