/*
 * Pairs a view that shows the user's own rank and a plain RankingVo list with a presenter that
 * loads a ranking chosen by a RankingType string, with no paging and no loading flag.
 */
package com.weldalin.mzcz.ranking;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;

import java.util.List;

public interface RankingTypeContract {
    interface RankingTypeView extends BaseView<Object> {
        /**
         * 展示用户排行
         */
        void showOwnRank(RankingVo ownRank);
        /**
         * 展示列表
         */
        void showRankList(List<RankingVo> rankList, String error);
    }

    abstract class RankingTypePresenter extends NetworkBasePresenter<RankingTypeView, Object> {
        public abstract void loadByType(@RankingType String type);
    }
}
