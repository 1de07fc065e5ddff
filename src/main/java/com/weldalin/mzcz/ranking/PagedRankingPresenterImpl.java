/*
 * Loads one page of the follow ranking, twenty entries at a time, and shows the current user's own
 * rank beside it. Before each request the view gets a placeholder own rank built from
 * SessionManager's cached self info. On success, server data replaces both the own rank and the
 * page. The lastPage field is shared between calls and holds the last page number the server
 * reported, so a request past it ends at once.
 */
package com.weldalin.mzcz.ranking;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.RankingListDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class PagedRankingPresenterImpl extends RankingListContract.RankingListPresenter {
    /**
     * Stays 0 until a response has been mapped, which means the page count is not yet known; after
     * that it holds the value from the latest response.
     */
    private int lastPage;

    @Override
    public void loadPage(int pageNum) {
        // Ends without a request: with lastPage 5, loadPage(6) shows an empty list and no error,
        // while loadPage(5) still fetches. Until lastPage is set, every page is requested.
        if (lastPage != 0 && pageNum > lastPage) {
            view.showRankList(Collections.emptyList(), null);
            return;
        }

        // The placeholder shows the user at once with rank 0 and count "0". It stays on screen if
        // the request fails, because onError only updates the list.
        SelfInfo self = SessionManager.getSelf();
        RankingVo ownRankVo = new RankingVo();
        ownRankVo.rank = 0;
        ownRankVo.uuid = self.uuid;
        ownRankVo.avatar = self.avatar;
        ownRankVo.name = self.nickname;
        ownRankVo.userType = self.userType;
        ownRankVo.level = self.levelImage;
        ownRankVo.count = "0";
        view.showOwnRank(ownRankVo);

        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchFollowRanking(pageNum, 20)))
            .map(dto -> {
                // Set inside map, so the next loadPage call checks against the new bound as soon
                // as this response has been mapped.
                lastPage = dto.rankList.lastPage;

                RankingVo ownRank = new RankingVo();
                ownRank.rank = dto.ownRank.sort;
                ownRank.uuid = dto.ownRank.userUuid;
                ownRank.avatar = dto.ownRank.userImageUrl;
                ownRank.userVImage = dto.ownRank.authenticationImage;
                ownRank.name = dto.ownRank.nickName;
                ownRank.userType = dto.ownRank.userType;
                ownRank.level = dto.ownRank.userLevelImage;
                // Counts are plain decimal strings here, so a count of 12345 shows as "12345" with
                // no unit formatting.
                ownRank.count = String.valueOf(dto.ownRank.count);

                List<RankingVo> rankList = new ArrayList<>(dto.rankList.list.size());
                for (RankingListDto.RankingDto rankDto : dto.rankList.list) {
                    RankingVo rankVo = new RankingVo();
                    rankVo.rank = rankDto.sort;
                    rankVo.uuid = rankDto.userUuid;
                    rankVo.avatar = rankDto.userImageUrl;
                    rankVo.name = rankDto.nickName;
                    rankVo.userType = rankDto.userType;
                    rankVo.userVImage = rankDto.authenticationImage;
                    rankVo.level = rankDto.userLevelImage;
                    rankVo.count = String.valueOf(rankDto.count);
                    rankList.add(rankVo);
                }
                return BackgroundTask.ResultPair.of(ownRank, rankList);
            })
            .subscribe(MzczApiService.getInstance()
            .wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<RankingVo, List<RankingVo>>>() {
                @Override
                public void onSuccess(BackgroundTask.ResultPair<RankingVo, List<RankingVo>> result) {
                    if (isViewAttached()) {
                        view.showOwnRank(result.first());
                        view.showRankList(result.second(), null);
                    }
                }

                @Override
                public void onError(Throwable t, String failed) {
                    if (isViewAttached()) {
                        view.showRankList(null, failed);
                    }
                }
            }));
    }
}
