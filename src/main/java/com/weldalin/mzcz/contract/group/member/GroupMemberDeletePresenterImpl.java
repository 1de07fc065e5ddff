/*
 * Backs the member-removal screen. loadMembers runs on an IO background task: it reads the
 * signed-in user's own record from GroupMemberCache, takes the group list from
 * GroupMemberPresenter.listGroupMembers, puts the shared search header first and passes both to
 * the view. deleteMembers sends the chosen ids to the API and reports only an error message, or
 * null on success.
 */
package com.weldalin.mzcz.contract.group.member;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberSearchVo;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员
 */
public class GroupMemberDeletePresenterImpl extends GroupMemberDeleteContract.GroupMemberDeletePresenter {
    /**
     * Set by onLoadStart; until then it is null. loadMembers inserts it unchanged, so the same
     * header object heads every list built afterwards.
     */
    private GroupMemberSearchVo searchHeader;

    @Override
    public void onLoadStart() {
        searchHeader = new GroupMemberSearchVo();
    }

    @Override
    public void deleteMembers(final String groupCode, List<String> list) {
        // The constant 2 is passed to removeGroupMembers as given. Unlike the admin changes in
        // GroupManagerPresenter, this method makes no GroupMemberCache update after success.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().removeGroupMembers(groupCode, list, 2), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void result) {
                        if (isViewAttached()) {
                            // Success carries no data: the view receives a null error but no
                            // shortened list.
                            view.deleteMember(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.deleteMember(msg);
                        }
                    }
                }));
    }

    @Override
    public void loadMembers(final String groupCode) {
        new BackgroundTask<BackgroundTask.ResultPair<GroupMember, List<BizMarker>>>() {

            @Override
            public BackgroundTask.ResultPair<GroupMember, List<BizMarker>> task() {
                // Despite the variable name, this is the member whose uid matches the signed-in
                // user's uuid, not necessarily the group owner.
                GroupMember owner = GroupMemberCache.getInstance().findMember(groupCode, SessionManager.getSelf().uuid);
                List<BizMarker> list = GroupMemberPresenter.listGroupMembers(groupCode);
                // Inserting at index 0 requires a mutable list from listGroupMembers; the result
                // is [header, members...].
                list.add(0, searchHeader);
                return BackgroundTask.ResultPair.of(owner, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<GroupMember, List<BizMarker>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<GroupMember, List<BizMarker>> pair) {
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
}
