/*
 * Loads the circle home page in one BackgroundTask that fetches the circle list and then the
 * banners. Both are handed to the view together as a ResultPair.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import common.helper.async.task.BackgroundTask;
import common.helper.async.task.BackgroundTask.ResultPair;

import java.util.List;

/**
 * <p>
 * Description: 找圈主页
 */
public class CircleHomePresenterImpl extends CircleHomeContract.CircleHomePresenter {

    @Override
    public void loadCircleHome() {
        new BackgroundTask<ResultPair<List<CircleHomeVo>, Banners>>() {
            @Override
            public ResultPair<List<CircleHomeVo>, Banners> task() throws Exception {
                // The two fetches run in sequence, so if the list fetch throws, the banner request
                // is never made.
                List<CircleHomeVo> circleHomeVos = MzczApiService.getInstance().fetchCircleHomes();
                // Banners.create builds the view's Banners from the response fetched with the key
                // COMMUNITY_CIRCLE.
                return ResultPair.of(circleHomeVos, Banners.create(MzczApiService.getInstance().fetchBanners("COMMUNITY_CIRCLE")));
            }
        }.runIO(new BackgroundTask.TaskCallback<ResultPair<List<CircleHomeVo>, Banners>>() {
            @Override
            public void success(ResultPair<List<CircleHomeVo>, Banners> data) {
                if (isViewAttached()) {
                    view.showCircleHome(data.first(), data.second(), null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // A failure in either fetch gives the view null for both the list and the
                    // banners, together with the throwable's message.
                    view.showCircleHome(null, null, t.getMessage());
                }
            }
        });
    }
}
