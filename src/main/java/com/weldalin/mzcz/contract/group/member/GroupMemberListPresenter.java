/*
 * Loads the group's members returned by GroupMemberCache.findNonFriendMembers, drops the signed-in
 * user, and copies the rest into view objects on an IO background task. The view gets the list
 * with a null error, or null with the failure's message.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class GroupMemberListPresenter extends MemberListContract.MemberListPresenter {

    @Override
    public void loadMembers(String code) {
        new BackgroundTask<List<GroupMemberVo>>() {

            @Override
            public List<GroupMemberVo> task() throws Exception {
                List<GroupMember> list = GroupMemberCache.getInstance().findNonFriendMembers(code);
                List<GroupMemberVo> voList = new ArrayList<>();
                for (GroupMember po : list) {
                    // 过滤当前用户（自己）的信息
                    if (SessionManager.isCurrentUser(po.uid)) continue;

                    GroupMemberVo vo = new GroupMemberVo();
                    vo.uid = po.uid;
                    vo.mz = po.mz;
                    vo.avatar = po.avatar;
                    vo.nickname = po.nickname;
                    vo.role = po.role;
                    // Every entry gets followStatus 0, the same value
                    // GroupMemberSearchPresenterImpl gives its results from the non-friend search.
                    vo.followStatus = 0;
                    voList.add(vo);
                }
                return voList;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<GroupMemberVo>>() {
            @Override
            public void success(List<GroupMemberVo> list) {
                if (isViewAttached()) {
                    view.showMembers(list, null);
                }
            }
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showMembers(null, e.getMessage());
                }
            }
        }, view);
    }
}
