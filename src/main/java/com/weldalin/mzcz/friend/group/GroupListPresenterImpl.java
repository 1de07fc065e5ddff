/*
 * Pages through the server's recommended groups for one category and turns each result into a list
 * item. hasMore is written from each page's reply and decides whether later pages are requested at
 * all. Page 1 always goes to the server.
 */
package com.weldalin.mzcz.friend.group;

import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupRecommendDto;
import com.weldalin.mzcz.data.bean.vo.group.GroupFindRecommendChatVo;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.utils.ChineseNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class GroupListPresenterImpl extends GroupListContract.Presenter {
    /**
     * Whether the last fetched page reported a next page. Its starting value of false only affects
     * calls for pages above 1.
     */
    private boolean hasMore;

    @Override
    public void loadRecommendGroups(String categoryId, int page) {
        // Past the end, an empty list is delivered without a request. For example, after page 3
        // reports no next page, a call for page 4 returns empty at once. Page 1 skips this check,
        // so it also restarts paging.
        if (page > 1 && !hasMore) {
            if (isViewAttached()) {
                view.showGroupList(Collections.emptyList(), null);
            }
            return;
        }
        new BackgroundTask<List<BizMarker>>() {
            @Override
            public List<BizMarker> task() throws Exception {
                List<BizMarker> dataList = new ArrayList<>();
                PageList<GroupRecommendDto> pageList = ApiService.getInstance().fetchRecommendedGroups(
                        ChineseNumberUtils.parseInt(categoryId), page);
                // hasMore is set before the items are converted, so it reflects this page even if
                // the conversion later throws.
                hasMore = pageList.hasNextPage;
                for (GroupRecommendDto dto : pageList.list) {
                    GroupFindRecommendChatVo vo = new GroupFindRecommendChatVo();
                    vo.groupName = dto.groupName;
                    vo.groupMemberNum = dto.memberCnt;
                    vo.groupApplyStatus = dto.userAddStatus;
                    vo.groupIcon = dto.groupImg;
                    vo.groupCode = dto.groupCode;
                    dataList.add(vo);
                }
                return dataList;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> dataList) {
                if (isViewAttached()) {
                    view.showGroupList(dataList, null);
                }
            }

            @Override
            public void fail(Throwable error) {
                super.fail(error);
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }
}
