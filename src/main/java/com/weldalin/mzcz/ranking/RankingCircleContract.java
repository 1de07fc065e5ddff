/*
 * Pairs a view that receives either the circle ranking list or an error message with a presenter
 * whose loadCircles takes a flag for the loading indicator.
 */
package com.weldalin.mzcz.ranking;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;

import java.util.List;

public interface RankingCircleContract {
    interface RankingCircleView extends BaseView<Object> {
        /**
         * 展示圈子
         */
        void showCircles(List<DisplayItem> circles, String error);
    }

    abstract class RankingCirclePresenter extends NetworkBasePresenter<RankingCircleView, Object> {
        public abstract void loadCircles(boolean withLoading);
    }
}
