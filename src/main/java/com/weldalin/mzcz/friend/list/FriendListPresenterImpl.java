/*
 * Fetches friends 20 per page, filtered by status and keyword, and maps each server record to a
 * view object. lastPage from the latest reply lets a request beyond it return an empty list
 * locally. lastPage is not tied to a keyword, so it always comes from whichever search ran last.
 */
package com.weldalin.mzcz.friend.list;

import com.weldalin.mzcz.data.bean.dto.FriendDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.mvp.model.api.ApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

/**
 * 好友列表分页加载实现
 */
public class FriendListPresenterImpl extends FriendListContract.Presenter {
    /**
     * Null until a reply arrives and again after an out-of-range request; while it is null, every
     * call goes to the server.
     */
    private Integer lastPage;
    
    @Override
    public void loadFriends(int status, String keyword, int page) {
        // 已超过最后一页，返回空列表
        if (lastPage != null && page > lastPage) {
            lastPage = null;
            view.showFriends(Collections.emptyList(), null);
            return;
        }
        new BackgroundTask<List<FriendVo>>() {
            @Override
            public List<FriendVo> task() throws Exception {
                // The contract's type argument is passed on as the status filter, and keyword is
                // forwarded exactly as the caller gives it.
                PageList<FriendDto> pageList = ApiService.getInstance().fetchFriends(status, keyword, page, 20);
                // Recorded before the mapping, so it is set even if the mapping throws.
                lastPage = pageList.lastPage;
                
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
                return list;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<FriendVo>>() {
            @Override
            public void success(List<FriendVo> list) {
                if (isViewAttached()) {
                    // A null errorMessage marks success; fail instead passes a null list along
                    // with the error text.
                    view.showFriends(list, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                if (isViewAttached()) {
                    view.showFriends(null, error.getMessage());
                }
            }
        }, view);
    }
}
