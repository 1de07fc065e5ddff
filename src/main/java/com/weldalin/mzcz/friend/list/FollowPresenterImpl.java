/*
 * Loads one page of 20 friends for a follow status, maps each server record to a view object, and
 * returns the total together with the list. lastPage, taken from each reply, lets a request beyond
 * it return an empty list without a network call. The total is shown only for page 1.
 */
package com.weldalin.mzcz.friend.list;

import com.weldalin.mzcz.data.bean.dto.FriendDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.mvp.model.api.ApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class FollowPresenterImpl extends FollowContract.Presenter {
    /**
     * Last page number from the most recent reply. While it is null, every call goes to the
     * server.
     */
    private Integer lastPage;
    
    @Override
    public void loadFriendsByStatus(@FollowStatus int status, int page) {
        // 已超过最后一页，返回空列表
        if (lastPage != null && page > lastPage) {
            // Clearing lastPage means only the first request past the end is answered locally. For
            // example, with lastPage 4, page 5 returns empty here, and a following page 6 is
            // fetched from the server.
            lastPage = null;
            view.showFriends(Collections.emptyList(), null);
            return;
        }
        new BackgroundTask<BackgroundTask.ResultPair<Integer, List<FriendVo>>>() {
            @Override
            public BackgroundTask.ResultPair<Integer, List<FriendVo>> task() throws Exception {
                // No keyword is sent, and the page size is fixed at 20.
                PageList<FriendDto> pageList = ApiService.getInstance().fetchFriends(status, null, page, 20);
                lastPage = pageList.lastPage;
                
                // The initial capacity comes from the reply's size field, while the items
                // themselves come from pageList.list.
                List<FriendVo> list = new ArrayList<>(pageList.size);
                for (FriendDto dto : pageList.list) {
                    FriendVo vo = new FriendVo();
                    vo.uid = dto.userUuid;
                    vo.avatar = dto.imageUrl;
                    vo.nickname = dto.nickName;
                    vo.mz = dto.mzOpenId;
                    vo.signature = dto.signature;
                    vo.userType = dto.userType;
                    vo.userVImage = dto.authenticationImage;
                    vo.remark = dto.remarkName;
                    list.add(vo);
                }
                // The pair carries the server's total as first and the mapped list as second.
                return BackgroundTask.ResultPair.of(pageList.total, list);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Integer, List<FriendVo>>>() {
            @Override
            public void success(BackgroundTask.ResultPair<Integer, List<FriendVo>> result) {
                if (isViewAttached()) {
                    // The total is pushed only for page 1, so later pages leave the shown count
                    // unchanged.
                    if (page == 1) {
                        view.showTotal(result.first());
                    }
                    view.showFriends(result.second(), null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showFriends(null, error.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }
}
