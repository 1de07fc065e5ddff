/*
 * Presents the friend list screen as a flat list of BizMarker rows: one shared header, then each
 * friend group card, followed by its friend cards when that group was expanded in the previous
 * list. onLoadStart must run first; it creates the header and subscribes to bus events that ask
 * the view to refresh. refreshData and loadMore build a new list on a background task, diff it
 * against view.getOldList() with DiffUtil, and hand the Diffs to view.showList. refreshData reads
 * groups and friends from FriendCache and diffs with FriendListDiff; loadMore reads cards from
 * GroupInfoRepository and diffs with HeaderDiff. Every callback into the view first checks
 * isViewAttached.
 */
package com.weldalin.mzcz.contact.friend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.FriendGroup;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.data.bean.vo.FriendGroupCardVo;
import com.weldalin.mzcz.data.binder.FriendListHeaderBinder;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.event.NoticeStatusEvent;
import com.weldalin.mzcz.event.TextEvent;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.List;

public class FriendListPresenter extends FriendListContract.FriendListPresenter {
    /**
     * Created in onLoadStart and placed first in every list built by refreshData and loadMore, so
     * onLoadStart must run before either of them.
     */
    private FriendListHeaderBinder.FriendListHeader header;

    @Override
    public void onLoadStart() {
        header = new FriendListHeaderBinder.FriendListHeader();

        // Each subscription casts the view to FDActivity, so the view must be one, and it ends
        // when that activity is destroyed. Events are handled on the main thread before the view
        // is touched.
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(TextEvent.class)
                .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.refreshList();
                    }
                }));

        // Message events trigger the same list refresh as text events.
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(MessageEvent.class)
                .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.refreshList();
                    }
                }));

        // Notice status changes refresh only the friend notice, not the list.
        RxBus.addSubscription(RxBus.getDefault().toObservable(NoticeStatusEvent.class)
                .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (isViewAttached()) {
                        view.refreshFriendNotice();
                    }
                })
        );
    }

    @Override
    public void refreshData() {
        // The list is built and diffed inside a background task, because DiffUtil.calculateDiff
        // walks both lists in full.
        new BackgroundTask<Diffs<BizMarker>>() {
            @Override
            public Diffs<BizMarker> task() {
                List<BizMarker> list = new ArrayList<>();
                list.add(header);
                List<FriendGroup> friendGroup = FriendCache.INSTANCE.getGroups();
                // The view's current list supplies the old side of the diff and the expand state
                // of each group, which is carried over below.
                List<BizMarker> oldList = view.getOldList();
                for (FriendGroup item : friendGroup) {
                    FriendGroupCardVo group = new FriendGroupCardVo();
                    group.id = item.groupId;
                    group.name = item.name;

                    // Friends are copied only when the group has any. An empty or missing member
                    // list leaves count and friends as the card starts them, which is why friends
                    // is null-checked further down.
                    List<FriendInfo> friendInfos = FriendCache.INSTANCE.getFriendsInGroup(group.id);
                    if (CollectionUtils.isCollectionNotEmpty(friendInfos)) {
                        group.count = friendInfos.size();

                        group.friends = new ArrayList<>(friendInfos.size());
                        for (FriendInfo friendInfo : friendInfos) {
                            FriendCardVo friend = new FriendCardVo();
                            // Each friend card keeps a reference back to its group card.
                            friend.group = group;
                            friend.uid = friendInfo.uid;
                            friend.avatar = friendInfo.avatar;
                            friend.nickname = friendInfo.nickname;
                            friend.userType = friendInfo.userType;
                            friend.userVImage = friendInfo.userVImage;
                            friend.mz = friendInfo.mz;
                            friend.remark = friendInfo.remark;
                            friend.signature = friendInfo.signature;
                            friend.levelImage = friendInfo.levelImage;
                            group.friends.add(friend);
                        }
                    }
                    // The group row is added before its friends, so an expanded group is followed
                    // directly by its members.
                    list.add(group);

                    // List.indexOf matches through the group card's equals, and the cast below
                    // assumes the match is a FriendGroupCardVo. Example: group A, expanded before
                    // with two friends, and group B, absent from the old list, give [header, A,
                    // a1, a2, B]. B keeps its initial expand state and its friends are not listed.
                    int indexOf = oldList.indexOf(group);
                    if (indexOf > -1) { // 折叠状态刷新列表保留
                        group.isExpand = ((FriendGroupCardVo)oldList.get(indexOf)).isExpand;
                        if (group.isExpand && group.friends != null) {
                            list.addAll(group.friends);
                        }
                    }
                }
                // Moves are not detected, so a reordered group shows up as a removal plus an
                // insertion.
                return new Diffs<>(list, oldList, DiffUtil.calculateDiff(new FriendListDiff(list, oldList), false));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BizMarker>>() {
            @Override
            public void success(Diffs<BizMarker> diff) {
                if (isViewAttached()) {
                    view.showList(diff, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    // On failure the view gets a null diff and the error message instead.
                    view.showList(null, error.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void loadMore() {
        new BackgroundTask<Diffs<BizMarker>>() {
            @Override
            public Diffs<BizMarker> task() {
                List<BizMarker> list = new ArrayList<>();
                list.add(header);
                // The whole list is rebuilt from the repository's cards rather than appended to
                // the old list.
                list.addAll(GroupInfoRepository.getInstance().getAllCards());
                List<BizMarker> oldList = view.getOldList();
                // HeaderDiff matches only the header row, so every other old row is removed and
                // every new one is inserted. For example, old [header, x, y] and new [header, z]
                // keep the header, remove x and y, and insert z.
                return new Diffs<>(list, oldList, DiffUtil.calculateDiff(new HeaderDiff(list, oldList), false));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BizMarker>>() {
            @Override
            public void success(Diffs<BizMarker> diff) {
                if (isViewAttached()) {
                    view.showList(diff, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showList(null, error.getMessage());
                }
            }
        }, view);
    }

    /**
     * Diff callback in which only a header in the old list and a header in the new list count as
     * the same item.
     */
    private class HeaderDiff extends Diffs.SimpleDiff<BizMarker> {
        HeaderDiff(List<BizMarker> newList, List<BizMarker> oldList) {
            super(newList, oldList);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker oldItem = getOldList(oldItemPosition);
            BizMarker newItem = getNewList(newItemPosition);
            if (oldItem instanceof FriendListHeaderBinder.FriendListHeader && newItem instanceof FriendListHeaderBinder.FriendListHeader) {
                return true;
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker oldItem = getOldList(oldItemPosition);
            BizMarker newItem = getNewList(newItemPosition);
            if (oldItem instanceof FriendListHeaderBinder.FriendListHeader && newItem instanceof FriendListHeaderBinder.FriendListHeader) {
                return true;
            }

            return true;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            List<String> payloads = new ArrayList<>();

            return payloads.isEmpty() ? null : payloads;
        }
    }

    /**
     * Diff callback for refreshData lists: rows match by kind and identity, and a changed row
     * carries the names of its changed fields as payload.
     */
    private class FriendListDiff extends Diffs.SimpleDiff<BizMarker> {
        FriendListDiff(List<BizMarker> newList, List<BizMarker> oldList) {
            super(newList, oldList);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker oldItem = getOldList(oldItemPosition);
            BizMarker newItem = getNewList(newItemPosition);
            // Any header matches any header. Groups match by id and friends by uid, with
            // TextUtils.equals treating two null uids as equal. Rows of different kinds never
            // match.
            if (oldItem instanceof FriendListHeaderBinder.FriendListHeader && newItem instanceof FriendListHeaderBinder.FriendListHeader) {
                return true;
            } if (oldItem instanceof FriendGroupCardVo && newItem instanceof FriendGroupCardVo) {
                // The id is dereferenced, so the old group card must have a non-null id.
                return ((FriendGroupCardVo)oldItem).id.equals(((FriendGroupCardVo) newItem).id);
            } else if (oldItem instanceof FriendCardVo && newItem instanceof FriendCardVo) {
                return TextUtils.equals(((FriendCardVo)oldItem).uid, ((FriendCardVo) newItem).uid);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker oldItem = getOldList(oldItemPosition);
            BizMarker newItem = getNewList(newItemPosition);
            if (oldItem instanceof FriendListHeaderBinder.FriendListHeader && newItem instanceof FriendListHeaderBinder.FriendListHeader) {
                return true;
            } if (oldItem instanceof FriendGroupCardVo && newItem instanceof FriendGroupCardVo) {
                FriendGroupCardVo oItem = (FriendGroupCardVo) oldItem;
                FriendGroupCardVo nItem = (FriendGroupCardVo) newItem;
                if (!TextUtils.equals(oItem.name, nItem.name)) {
                    return false;
                }
                if (oItem.count != nItem.count) {
                    return false;
                }
            } else if (oldItem instanceof FriendCardVo && newItem instanceof FriendCardVo) {
                FriendCardVo oItem = (FriendCardVo) oldItem;
                FriendCardVo nItem = (FriendCardVo) newItem;
                if (!TextUtils.equals(oItem.avatar, nItem.avatar)) {
                    return false;
                }
                if (!TextUtils.equals(oItem.nickname, nItem.nickname)) {
                    return false;
                }
                if (!TextUtils.equals(oItem.remark, nItem.remark)) {
                    return false;
                }
                if (oItem.userType != nItem.userType) {
                    return false;
                }
                if (!TextUtils.equals(oItem.signature, nItem.signature)) {
                    return false;
                }
            }

            return true;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Collects the names of changed fields using the same checks as areContentsTheSame,
            // and DiffUtil hands the list to the adapter as the change payload. For example, a
            // friend whose nickname and remark changed yields [nickname, remark].
            List<String> payloads = new ArrayList<>();

            BizMarker oldItem = getOldList(oldItemPosition);
            BizMarker newItem = getNewList(newItemPosition);
            if (oldItem instanceof FriendGroupCardVo && newItem instanceof FriendGroupCardVo) {
                FriendGroupCardVo oItem = (FriendGroupCardVo) oldItem;
                FriendGroupCardVo nItem = (FriendGroupCardVo) newItem;
                if (!TextUtils.equals(oItem.name, nItem.name)) {
                    payloads.add("name");
                }
                if (oItem.count != nItem.count) {
                    payloads.add("count");
                }
            } else if (oldItem instanceof FriendCardVo && newItem instanceof FriendCardVo) {
                FriendCardVo oItem = (FriendCardVo) oldItem;
                FriendCardVo nItem = (FriendCardVo) newItem;
                if (!TextUtils.equals(oItem.avatar, nItem.avatar)) {
                    payloads.add("avatar");
                }
                if (!TextUtils.equals(oItem.nickname, nItem.nickname)) {
                    payloads.add("nickname");
                }
                if (!TextUtils.equals(oItem.remark, nItem.remark)) {
                    payloads.add("remark");
                }
                if (oItem.userType != nItem.userType) {
                    payloads.add("userType");
                }
                if (!TextUtils.equals(oItem.signature, nItem.signature)) {
                    payloads.add("signature");
                }
            }

            // With no changed field the result is null, meaning no payload.
            return payloads.isEmpty() ? null : payloads;
        }
    }
}
