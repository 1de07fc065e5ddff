/*
 * Loads the ranking for one RankingType and shows the caller's own rank together with the full
 * ranked list. Before the request, the view gets a placeholder own rank from SessionManager's
 * cached self info, which server data replaces on success. Mapping turns each
 * RankingListDto.RankingDto into a RankingVo, and the pair reaches onSuccess as a
 * BackgroundTask.ResultPair.
 */
package com.weldalin.mzcz.ranking;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.dto.RankingListDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;

public class TypedRankingPresenterImpl extends RankingTypeContract.RankingTypePresenter {
    @Override
    public void loadByType(@RankingType String type) {
        // The placeholder uses rank 0 and count "0" and has no verification image. It stays on
        // screen if the request fails.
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

        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchRankingListByType(type)))
            .map(dto -> {
                RankingVo ownRank = new RankingVo();
                ownRank.rank = dto.ownRank.sort;
                ownRank.uuid = dto.ownRank.userUuid;
                ownRank.avatar = dto.ownRank.userImageUrl;
                ownRank.name = dto.ownRank.nickName;
                ownRank.userType = dto.ownRank.userType;
                ownRank.userVImage = dto.ownRank.authenticationImage;
                ownRank.level = dto.ownRank.userLevelImage;
                // Counts are plain decimal strings with no unit formatting, so a count of 12345
                // shows as "12345".
                ownRank.count = String.valueOf(dto.ownRank.count);

                // Every entry goes into one flat list in response order; unlike
                // RankingLoadPresenterImpl, nothing is split off into a header.
                List<RankingVo> rankList = new ArrayList<>(dto.rankList.size());
                for (RankingListDto.RankingDto rankDto : dto.rankList) {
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
                        // Only the list receives the error, and the own rank keeps the
                        // placeholder.
                        view.showRankList(null, failed);
                    }
                }
            }));
    }
}
