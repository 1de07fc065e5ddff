/*
 * Loads a guild's members in a BackgroundTask, turns each stored member into a view item and
 * leaves out the current user. The members come from GuildMemberCache.findNonFriendMembers, and
 * the list or the error's message reaches the view only while it is attached.
 */
package com.weldalin.mzcz.group.presenter;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GuildMember;
import com.weldalin.mzcz.data.bean.vo.guild.GuildMemberVo;
import com.weldalin.mzcz.data.group.GuildMemberCache;

import java.util.ArrayList;
import java.util.List;

/**
 *  公会|群成员
 */
public class GuildMemberListPresenter extends GuildMemberListContract.Presenter {

    @Override
    public void loadMembers(String guildCode) {
        new BackgroundTask<List<GuildMemberVo>>() {
            @Override
            public List<GuildMemberVo> task() throws Exception {
                List<GuildMember> list = GuildMemberCache.getInstance().findNonFriendMembers(guildCode);
                // Left unsized because the current user is skipped, so the result can be one
                // shorter than list.
                List<GuildMemberVo> data = new ArrayList<>();
                for (GuildMember e : list) {
                    if (SessionManager.isCurrentUser(e.uid)) continue;
                    GuildMemberVo vo = new GuildMemberVo();
                    vo.uid = e.uid;
                    vo.mz = e.mz;
                    vo.avatar = e.avatar;
                    vo.nickname = e.nickname;
                    vo.role = e.role;
                    // Fixed at 0 for every item; no follow state is read here.
                    vo.followStatus = 0;
                    data.add(vo);
                }
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<GuildMemberVo>>() {
            @Override
            public void success(List<GuildMemberVo> data) {
                if (GuildMemberListPresenter.this.isViewAttached()) view.showMembers(data, null);
            }

            @Override
            public void fail(Throwable error) {
                if (GuildMemberListPresenter.this.isViewAttached()) view.showMembers(null, error.getMessage());
            }
        }, view);
    }
}
