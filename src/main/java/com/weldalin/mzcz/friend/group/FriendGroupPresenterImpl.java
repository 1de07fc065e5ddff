/*
 * Runs friend-group management on a background task. Create, delete, sort and rename each check
 * the network, call the server, replace the cached group list with the server's reply, and then
 * report to the view, with a loading dialog shown while the task runs. refreshGroups instead reads
 * the sorted groups from the local DAO, puts the shared add-group item first, and diffs that list
 * against the adapter's current items. addItem is created in onLoadStart, so refreshGroups relies
 * on that having run first. Every callback checks that the view is still attached before touching
 * it.
 */
package com.weldalin.mzcz.friend.group;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.dto.FriendGroupDto;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.vo.FriendGroupManageVo;
import com.weldalin.mzcz.data.binder.FriendGroupCreateBinder;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.FriendGroupDao;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;
import common.helper.async.result.VoidResult;

/**
 * 个人朋友分组
 */
public class FriendGroupPresenterImpl extends FriendGroupContract.Presenter {
    /**
     * Placeholder row for creating a new group; refreshGroups puts it at position 0, and
     * sortGroups skips it by type when it collects ids.
     */
    private FriendGroupCreateBinder.FriendGroupCreateItem addItem;

    @Override
    public void onLoadStart() {
        addItem = new FriendGroupCreateBinder.FriendGroupCreateItem();
    }

    @Override
    public void createGroup(String name) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The network check runs first, so an offline device reaches fail() before any
                // request is made. The server replies with the full group list, which replaces the
                // cache rather than patching it.
                NetworkUtils.checkNetwork();
                List<FriendGroupDto> dtos = ApiService.getInstance().createFriendGroup(name);
                FriendCache.INSTANCE.replaceGroups(dtos);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.create(null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.create(error.getMessage());
                }
            }

            // Only createGroup forwards info messages; deleteGroup, sortGroups and renameGroup do
            // not override info.
            @Override
            public void info(String message) {
                if (isViewAttached()) {
                    view.info(message);
                }
            }

            @Override
            public void start() {
                showLoading("正在创建分组...", false, null);
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void refreshGroups(List<FriendGroupManageVo> viewDatas) {
        new BackgroundTask<Diffs<FriendGroupManageVo>>() {
            @Override
            public Diffs<FriendGroupManageVo> task() {
                // Old side of the diff: the add item first, then the groups from the DAO in their
                // stored sort order, each copied into a fresh view object.
                List<FriendGroupManageVo> olds = new ArrayList<>();

                // 添加项
                olds.add(addItem);

                for (FriendGroup group : FriendGroupDao.getInstance().getAllSorted()) {
                    olds.add(toManageVo(group, new FriendGroupManageVo()));
                }
                // Passing false turns off move detection in DiffUtil, so a group whose position
                // differs shows up as a removal plus an insertion rather than as a move.
                return new Diffs<>(olds, viewDatas, DiffUtil.calculateDiff(new DiffCallback(olds, viewDatas), false));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<FriendGroupManageVo>>() {
            @Override
            public void success(Diffs<FriendGroupManageVo> diffs) {
                if (isViewAttached()) {
                    view.showFriendGroups(diffs, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // diffs is null on failure, so the view must check errorMessage before it uses
                    // diffs.
                    view.showFriendGroups(null, error.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void deleteGroup(Long groupId) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();
                List<FriendGroupDto> dtos = ApiService.getInstance().deleteFriendGroup(groupId);
                FriendCache.INSTANCE.replaceGroups(dtos);
                // The deleted id is handed to resetGroup only after the cache holds the server's
                // new group list.
                FriendCache.INSTANCE.resetGroup(groupId);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.delete(null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.delete(error.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading("正在删除分组...", false, null);
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void sortGroups(int fromPosition, int toPosition, List<FriendGroupManageVo> groups) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();
                // The capacity leaves room for every item except the add item.
                List<String> groupIds = new ArrayList<>(groups.size() - 1);
                // Ids are sent in adapter order, so the server's sort follows the list as it now
                // stands. For example, adapter [add, 7, 3] sends ["7", "3"].
                for (FriendGroupManageVo vo : groups) {
                    if (vo instanceof FriendGroupCreateBinder.FriendGroupCreateItem) continue;
                    groupIds.add(String.valueOf(vo.id));
                }
                List<FriendGroupDto> dtos = ApiService.getInstance().sortFriendGroups(groupIds);
                FriendCache.INSTANCE.replaceGroups(dtos);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    // fromPosition and toPosition are echoed back unchanged, so the view knows
                    // which move this result refers to.
                    view.modifySort(fromPosition, toPosition, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.modifySort(fromPosition, toPosition, error.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading("正在排序分组...", false, null);
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void renameGroup(FriendGroupManageVo group, String newName) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                NetworkUtils.checkNetwork();
                // group.id is the server id that toManageVo copied from the stored group.
                List<FriendGroupDto> dtos = ApiService.getInstance().renameFriendGroup(group.id, newName);
                FriendCache.INSTANCE.replaceGroups(dtos);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    // The same group object and the new name are handed back, so the view can
                    // update that row.
                    view.modifyName(group, newName, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.modifyName(group, newName, error.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading("正在修改...", false, null);
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    /**
     * Fills and returns the vo passed in rather than creating one, copying id, name and sort from
     * the stored group.
     */
    private FriendGroupManageVo toManageVo(FriendGroup group, FriendGroupManageVo vo) {
        vo.id = group.groupId;
        vo.name = group.name;
        vo.sort = group.sort;
        return vo;
    }

    /**
     * Item identity is left to the base class. This class decides content equality and the change
     * payload from name alone, so a change in sort alone does not mark a row as changed.
     */
    private class DiffCallback extends Diffs.SimpleDiff<FriendGroupManageVo> {
        DiffCallback(List<FriendGroupManageVo> oldItems, List<FriendGroupManageVo> newItems) {
            super(oldItems, newItems);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            FriendGroupManageVo oldD = getOldList(oldItemPosition);
            FriendGroupManageVo newD = getNewList(newItemPosition);
            return TextUtils.equals(oldD.name, newD.name);
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only when contents differ, and contents differ only when names
            // differ, so in practice this returns ["name"]. For example, old "Work" and new
            // "Colleagues" gives ["name"].
            List<String> payloads = new ArrayList<>();
            FriendGroupManageVo oldD = getOldList(oldItemPosition);
            FriendGroupManageVo newD = getNewList(newItemPosition);
            if (!TextUtils.equals(oldD.name, newD.name)) {
                payloads.add("name");
            }
            return payloads.isEmpty() ? null : payloads;
        }
    }
}
