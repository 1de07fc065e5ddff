/*
 * Manages a group's owner and administrators. The owner and admin lists are read from
 * GroupMemberCache on an IO background task and copied into view objects. Adding or removing an
 * admin calls the API; only when a response arrives is the same cache updated, and the view is
 * told afterwards on the main thread. Every result reaches the view only while it is attached,
 * either as data with a null error or as null data with a message.
 */
package com.weldalin.mzcz.contract.group.member;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;
import com.weldalin.mzcz.data.binder.GroupManagerBinder;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;


import java.util.ArrayList;
import java.util.List;

/**
 * 群管理员
 */
public class GroupManagerPresenter extends ManagerContract.ManagerPresenter {
    /**
     * Caps the admin list: loadManagers enables its trailing add item only while fewer admins than
     * this are listed.
     */
    public static final int MAX_MANAGERS = 5;

    @Override
    public void loadOwner(String code) {
        new BackgroundTask<GroupMemberVo>() {

            @Override
            public GroupMemberVo task() {
                // If findOwner returns null, member.uid throws, and that ends in fail with
                // showOwner(null, message).
                GroupMember member = GroupMemberCache.getInstance().findOwner(code);
                GroupMemberVo vo = new GroupMemberVo();
                vo.uid = member.uid;
                // Unlike loadManagers, the owner's mz gets the "M号:" prefix, so an mz of 123 is
                // shown as "M号:123".
                vo.mz = "M号:" + member.mz;
                vo.avatar = member.avatar;
                vo.nickname = member.nickname;
                vo.role = member.role;
                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupMemberVo>() {
            @Override
            public void success(GroupMemberVo vo) {
                if (isViewAttached()) {
                    view.showOwner(vo, null);
                }
            }
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showOwner(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void loadManagers(String code) {
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() {
                List<GroupMember> members = GroupMemberCache.getInstance().findAdmins(code);
                // Sized for the admins only; the add item appended below makes the list one
                // longer.
                List<BizMarker> list = new ArrayList<>(members.size());
                for (GroupMember member : members) {
                    GroupMemberVo vo = new GroupMemberVo();
                    vo.uid = member.uid;
                    vo.mz = member.mz;
                    vo.avatar = member.avatar;
                    vo.nickname = member.nickname;
                    vo.role = member.role;
                    list.add(vo);
                }
                // The flag is computed before the add item is appended, so list.size() counts only
                // admins. With 4 admins the flag is true; with 5 it is false.
                list.add(new GroupManagerBinder.GroupManagerItem(list.size() < MAX_MANAGERS));
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> list) {
                if (isViewAttached()) {
                    view.showManagers(list, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showManagers(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void addManager(final String code, final String uid) {
        // doOnNext sits before observeOn, so the cache is marked admin on the thread that delivers
        // the response. It runs only when a response arrives; an error skips it.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().setGroupAdmin(code, uid), this))
                .doOnNext(response -> {
                    GroupMemberCache.getInstance().setAdmin(code, uid);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(Optional<Void> response) {
                        if (isViewAttached()) {
                            // Success passes only a null message, so the view gets no updated list
                            // here; the new admin exists only in the cache that doOnNext updated.
                            view.addManager(null);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable, String msg) {
                        if (isViewAttached()) {
                            view.addManager(msg);
                        }
                    }
                }));
    }

    @Override
    public void removeManager(final String code, final GroupMemberVo vo) {
        // vo.uid is read while the request is being built, so vo must not be null.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().removeGroupAdmin(code, vo.uid), this))
                .doOnNext(response -> {
                    // Sets the member back to normal in the cache only after the removal succeeds,
                    // so a later loadManagers no longer lists them.
                    GroupMemberCache.getInstance().setMemberNormal(code, vo.uid);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Optional<Void>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    @Override
                    public void stop() {
                        hideLoading();
                    }
                    @Override
                    public void onSuccess(Optional<Void> response) {
                        if (isViewAttached()) {
                            // The removed member's vo is handed back on success so the view can
                            // tell which row to drop. On error, vo is null and only the message is
                            // set.
                            view.delManager(vo, null);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable, String msg) {
                        if (isViewAttached()) {
                            view.delManager(null, msg);
                        }
                    }
                }));
    }
}
