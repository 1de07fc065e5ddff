/*
 * Builds the group picker list from the in-memory friend cache and moves a friend into a chosen
 * group. Loading copies each cached group's id and name into a card object. Moving first checks
 * that the group still exists in the local DAO, then calls the server, then updates the local
 * friend record. The view learns the result through callbacks that first check it is attached.
 */
package com.weldalin.mzcz.friend.group;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.FriendGroupDao;
import com.weldalin.mzcz.data.group.FriendInfoDao;
import com.weldalin.mzcz.mvp.model.api.ApiService;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class GroupCardPresenterImpl extends GroupCardContract.Presenter {
    @Override
    public void loadGroupCards() {
        new BackgroundTask<List<FriendGroupCardVo>>() {
            @Override
            public List<FriendGroupCardVo> task() {
                // Reads the cache rather than the server, so the list reflects the last
                // replaceGroups call and keeps the cache's order.
                List<FriendGroup> groups = FriendCache.INSTANCE.getGroups();
                List<FriendGroupCardVo> vos = new ArrayList<>(groups.size());
                for (FriendGroup group : groups) {
                    FriendGroupCardVo vo = new FriendGroupCardVo();
                    vo.id = group.groupId;
                    vo.name = group.name;
                    vos.add(vo);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<FriendGroupCardVo>>() {
            @Override
            public void success(List<FriendGroupCardVo> groupVos) {
                if (isViewAttached()) {
                    view.showFriendGroups(groupVos, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showFriendGroups(null, error.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void moveToGroup(String friendUid, FriendGroupCardVo card) {
        new BackgroundTask<FriendGroupCardVo>() {
            @Override
            public FriendGroupCardVo task() throws Exception {
                // The server call comes before the local update, so a request that throws leaves
                // the local friend record unchanged. A group missing from the DAO fails at once
                // with an error and makes no request.
                if (FriendGroupDao.getInstance().existsByGroupId(card.id)) {
                    ApiService.getInstance().moveFriendToGroup(card.id, friendUid);
                    FriendInfoDao.getInstance().moveToGroup(friendUid, card.id);
                } else throw error("该分组不存在");
                return card;
            }
        }.runIO(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<FriendGroupCardVo>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(FriendGroupCardVo result) {
                if (isViewAttached()) {
                    // result is the same card object that was passed in, returned unchanged by the
                    // task.
                    view.moveToFriendGroup(result, null);
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isViewAttached()) {
                    view.moveToFriendGroup(null, errorMsg);
                }
            }
        }), view);
    }
}
