/*
 * Pairs a view that shows the current user's own rank and one page of ranked users with a
 * presenter that loads a page by number. The error argument carries a failure message in place of
 * a list.
 */
package com.weldalin.mzcz.ranking;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RankingVo;

import java.util.List;

public interface RankingListContract {
    interface RankingListView extends BaseView<Object> {
        /**
         * 展示用户排行
         */
        void showOwnRank(RankingVo ownRank);
        /**
         * 展示列表
         */
        void showRankList(List<RankingVo> rankList, String error);
    }

    abstract class RankingListPresenter extends NetworkBasePresenter<RankingListView, Object> {
        public abstract void loadPage(int page);
    }
}
