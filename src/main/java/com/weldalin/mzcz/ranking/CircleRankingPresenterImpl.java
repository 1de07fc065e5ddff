/*
 * Fetches the circle ranking from MzczApiService and maps each RankingCircleDto into a
 * RankingCircleVo. It hands the view one flat DisplayItem list whose first entry is a
 * RankingCircleHeadVo holding the top three circles. The mapping runs in map on the chain returned
 * by bindLifecycle and applySchedulers. Results and errors reach the view only while it is
 * attached.
 */
package com.weldalin.mzcz.ranking;

import com.weldalin.mzcz.utils.StringUtils3;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.RankingCircleDto;
import com.weldalin.mzcz.data.bean.vo.RankingCircleHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingCircleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;
import com.weldalin.mzcz.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleRankingPresenterImpl extends RankingCircleContract.RankingCirclePresenter {
    @Override
    public void loadCircles(boolean withLoading) {
        // withLoading only decides whether start and stop show and hide the loading indicator; the
        // request and the mapping are the same either way.
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchRankingCircles()))
            .map(rankingCircles -> {
                List<DisplayItem> items = new ArrayList<>();
                RankingCircleHeadVo headVo = new RankingCircleHeadVo();
                // The header is added first, so it stays at index 0 while the loop fills its slots
                // in place.
                items.add(headVo);
                for (int i=0; i<rankingCircles.size(); i++) {
                    RankingCircleDto circle = rankingCircles.get(i);

                    RankingCircleVo vo = new RankingCircleVo();
                    vo.id = StringUtils3.toInt(circle.id);
                    vo.rank = circle.sort;
                    vo.name = circle.name;
                    vo.image = circle.imageUrl;
                    vo.hot = NumberFormatUtils.formatWithUnit(circle.heat, "w");
                    vo.count = NumberFormatUtils.formatWithUnit(circle.count, "w");

                    // the first three circles go into the header
                    if (i < 3) {
                        // The loop index is also the header slot, so the server's order picks the
                        // top three. For example, five circles give [head(0,1,2), circle 3, circle
                        // 4]. With fewer than three circles, the unreached slots keep whatever
                        // RankingCircleHeadVo set them to.
                        headVo.vos[i] = vo;
                    } else {
                        items.add(vo);
                    }
                }
                return items;
            })
            .subscribe(MzczApiService.getInstance()
            .wrapSubscriber(new LifecycleSubscriber<List<DisplayItem>>() {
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
                public void onError(Throwable t, String failed) {
                    if (isViewAttached()) {
                        // A failure passes a null list and the message, and a success passes the
                        // reverse, so the view checks which argument is non-null.
                        view.showCircles(null, failed);
                    }
                }
                @Override
                public void onSuccess(List<DisplayItem> items) {
                    if (isViewAttached()) {
                        view.showCircles(items, null);
                    }
                }
            }));
    }
}
