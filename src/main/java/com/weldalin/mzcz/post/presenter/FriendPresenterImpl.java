/*
 * Supplies friend lists to the view from two sources. loadFriends reads all locally stored
 * friends, while searchFriends queries the server by keyword one page of 20 at a time. Both
 * convert records to FriendVo in a background task. The lastPage field holds the last page number
 * reported by the most recent search. A request beyond it returns an empty list without a call and
 * clears the field, so the next search runs unbounded.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.data.bean.dto.FriendDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.data.group.FriendInfoDao;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class FriendPresenterImpl extends FriendContract.FriendPresenter {

    /**
     * Null before any search and after the end has been reached. It is written inside the
     * background task and read on the calling thread.
     */
    private Integer lastPage;

    @Override
    public void loadFriends() {
        new BackgroundTask<List<FriendVo>>() {
            @Override
            public List<FriendVo> task() throws Exception {
                List<FriendInfo> friends = FriendInfoDao.getInstance().getAll();
                List<FriendVo> vos = new ArrayList<>(friends.size());
                // Local records carry no remark, so remark stays unset for this list.
                for (FriendInfo friend : friends) {
                    FriendVo vo = new FriendVo();
                    vo.uid = friend.uid;
                    vo.avatar = friend.avatar;
                    vo.nickname = friend.nickname;
                    vo.signature = friend.signature;
                    vo.userType = friend.userType;
                    vos.add(vo);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<FriendVo>>() {
            // The loading indicator wraps only the local load; search below shows none.
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(List<FriendVo> data) {
                if (isViewAttached()) {
                    view.showFriends(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // The message comes straight from the throwable and may be null.
                    view.showFriends(null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void searchFriends(String keyword, int page) {
        // For example, with lastPage 3, a request for page 4 shows an empty list, resets lastPage
        // to null, and makes no request.
        if (lastPage != null && page > lastPage) {
            lastPage = null; // 重置页码
            view.showFriends(Collections.emptyList(), null);
            return;
        }
        new BackgroundTask<List<FriendVo>>() {
            @Override
            public List<FriendVo> task() throws Exception {
                // The keyword, page and a page size of 20 are passed through. The returned
                // lastPage bounds the next call.
                PageList<FriendDto> friends = MzczApiService.getInstance().fetchFriends(1, keyword, page, 20);
                lastPage = friends.lastPage;
                List<FriendVo> vos = new ArrayList<>(friends.size);
                for (FriendDto friend : friends.list) {
                    FriendVo vo = new FriendVo();
                    vo.uid = friend.userUuid;
                    vo.avatar = friend.imageUrl;
                    vo.nickname = friend.nickName;
                    vo.signature = friend.signature;
                    vo.userType = friend.userType;
                    // Only server results fill remark, from the friend's remark name.
                    vo.remark = friend.remarkName;
                    vos.add(vo);
                }
                return vos;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<FriendVo>>() {
            @Override
            public void success(List<FriendVo> data) {
                if (isViewAttached()) {
                    view.showSearchFriends(data, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showSearchFriends(null, t.getMessage());
                }
            }
        }, view);
    }
}
