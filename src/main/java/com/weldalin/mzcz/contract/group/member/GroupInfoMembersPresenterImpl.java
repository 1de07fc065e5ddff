/*
 * Loads a group's info and its member list on an IO background task and passes both to the view.
 * The list comes from GroupMemberPresenter.buildAlphabetList. The shared search header is always
 * placed first. When the group role is not 3, an @ item goes right after the header, carrying a
 * count fetched from the API. onLoadStart creates that header; until it has run the field is null,
 * and null is what would be inserted.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberAtVo;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 群人员列表（含群信息）
 */
public class GroupInfoMembersPresenterImpl extends GroupInfoMembersContract.GroupInfoMembersPresenter {
    /**
     * Created by onLoadStart and inserted unchanged by every later loadMembers call, so each list
     * built afterwards starts with this same instance.
     */
    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        searchHeader = new GroupMemberSearchVo();
    }

    @Override
    public void loadMembers(final String groupCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {

            @Override
            public BackgroundTask.ResultPair<GroupInfo, List<BizMarker>> task() throws Exception {
                // If getByCode returns null, info.role below throws inside task(), and the view
                // receives the message through fail.
                GroupInfo info = GroupInfoRepository.getInstance().getByCode(groupCode);
                // The returned list is changed in place with add(0, ...), so it has to be mutable.
                List<BizMarker> list = GroupMemberPresenter.buildAlphabetList(groupCode, SessionManager.getSelf().uuid);
                // The order of the two inserts matters: the @ item is put at index 0 first, then
                // the header pushes it to index 1, giving [header, @, members...]. With role 3 the
                // result is [header, members...].
                if (info.role != 3) {
                    list.add(0, createAtVo(info));
                }
                list.add(0, searchHeader);
                return BackgroundTask.ResultPair.of(info, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GroupInfo, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GroupInfo, List<BizMarker>> pair) {
                if (isViewAttached()) {
                    view.showMembers(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showMembers(null, null, e.getMessage());
                }
            }
        }, view);
    }

    /**
     * 创建 @ 项
     */
    private GroupMemberAtVo createAtVo(GroupInfo info) throws Exception {
        // This blocking API call runs inside task() on the background thread, so an exception from
        // it ends in fail and the view gets no list at all.
        int storesCount = MzczApiService.getInstance().fetchRemainingAtAll(info.groupCode, SessionManager.getSelf().uuid);
        return new GroupMemberAtVo(storesCount);
    }
}
