/*
 * Declares the contract for a circle's online-user behavior screen. The presenter queries user
 * behavior data and a paged article list for a circle.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;

import java.util.List;

/**
 * <p>
 * Description: 圈子-成员-在线用户-行为
 */
public interface OnlineUserBehaviorContract {

    /**
     * Each callback pairs the loaded data with an error string.
     */
    interface OnlineUserBehaviorView extends BaseView<Object> {

        /**
         * 显示用户行为
         */
        void showOnlineUserBehavior(QueryOnlineUserDataByBehaviorDto data, String error);

        /**
         * 显示文章列表
         */
        void showArticleList(List<ArticleVo> list, String error);
    }

    /**
     * The behavior query takes all its filters in one params object. The article list is paged by
     * page number for one circle id.
     */
    abstract class OnlineUserBehaviorPresenter extends NetworkBasePresenter<OnlineUserBehaviorView, Object> {
        /**
         * 查询周圈在线用户行为
         */
        public abstract void queryOnlineUserBehavior(QueryOnlineUserDataByBehaviorParams params);

        /**
         * 查询周圈文章列表
         */
        public abstract void queryArticleList(int circleId, int page);
    }
}
