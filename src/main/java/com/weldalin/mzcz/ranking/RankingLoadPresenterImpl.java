/*
 * Fetches the ranking for one RankingType and maps the caller's own entry and every listed entry
 * into RankingVo, with counts formatted through NumberFormatUtils. It builds a DisplayItem list
 * led by a RankingHeadVo that holds the top three. The own rank and the list travel together as a
 * BackgroundTask.ResultPair, so onSuccess updates both view parts in one step. Unlike
 * TypedRankingPresenterImpl, it shows no placeholder own rank first, and it fills mz from
 * mzOpenId.
 */
package com.weldalin.mzcz.ranking;

import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.RankingListDto;
import com.weldalin.mzcz.data.bean.vo.RankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingLoadPresenterImpl extends RankingLoadContract.RankingLoadPresenter {
    @Override
    public void loadRanking(@RankingType String type, boolean withLoading) {
        // withLoading only decides whether start and stop show and hide the loading indicator.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchRankingListByType(type)))
            .map(dto -> {
                RankingVo ownRank = new RankingVo();
                ownRank.rank = dto.ownRank.sort;
                ownRank.uuid = dto.ownRank.userUuid;
                ownRank.mz = dto.ownRank.mzOpenId;
                ownRank.avatar = dto.ownRank.userImageUrl;
                ownRank.name = dto.ownRank.nickName;
                ownRank.userType = dto.ownRank.userType;
                ownRank.userVImage = dto.ownRank.authenticationImage;
                ownRank.level = dto.ownRank.userLevelImage;
                ownRank.count = NumberFormatUtils.formatWithUnit(dto.ownRank.count, "w");

                List<DisplayItem> items = new ArrayList<>();
                RankingHeadVo headVo = new RankingHeadVo();
                // Added before the loop, so the header is always item 0. If rankList is empty, the
                // view gets a list holding only the header.
                items.add(headVo);

                for (int i=0; i<dto.rankList.size(); i++) {
                    RankingListDto.RankingDto rankDto = dto.rankList.get(i);
                    RankingVo rankVo = new RankingVo();
                    rankVo.rank = rankDto.sort;
                    rankVo.uuid = rankDto.userUuid;
                    rankVo.mz = rankDto.mzOpenId;
                    rankVo.avatar = rankDto.userImageUrl;
                    rankVo.name = rankDto.nickName;
                    rankVo.userType = rankDto.userType;
                    rankVo.userVImage = rankDto.authenticationImage;
                    rankVo.level = rankDto.userLevelImage;
                    rankVo.count = NumberFormatUtils.formatWithUnit(rankDto.count, "w");

                    // the first three ranks go into the header
                    if (i < 3) {
                        // The first three entries fill header slots 0 to 2 and are left out of the
                        // flat list. With ten ranks, the result is the header plus seven RankingVo
                        // items, in server order from the fourth entry.
                        headVo.vos[i] = rankVo;
                    } else {
                        items.add(rankVo);
                    }
                }
                return BackgroundTask.ResultPair.of(ownRank, items);
            })
            .subscribe(MzczApiService.getInstance()
            .wrapSubscriber(new LifecycleSubscriber<BackgroundTask.ResultPair<RankingVo, List<DisplayItem>>>() {
                @Override
                public void start() {
                    if (withLoading) {
                        showLoading();
                    }
                }

                @Override
                public void stop() {
                    if (withLoading) {
                        hideLoading();
                    }
                }

                @Override
                public void onSuccess(BackgroundTask.ResultPair<RankingVo, List<DisplayItem>> result) {
                    if (isViewAttached()) {
                        view.showOwnRank(result.first());
                        view.showRankList(result.second(), null);
                    }
                }

                @Override
                public void onError(Throwable t, String failed) {
                    if (isViewAttached()) {
                        // On failure only the list is updated, with a null list and the message;
                        // the own rank already on screen is kept.
                        view.showRankList(null, failed);
                    }
                }
            }));
    }
}
