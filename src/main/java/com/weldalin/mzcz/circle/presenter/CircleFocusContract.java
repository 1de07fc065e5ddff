/*
 * Declares the view and presenter pair for a circle's follow and detail screen. It covers
 * following and unfollowing a circle, and loading its detail, its online status and recommended
 * circles. Each presenter request has one view callback, which gets a null message on success, or
 * a null result and an error message on failure.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.QueryCircleOnlineInfoVo;

/**
 * <p>
 * Description: 关注
 */
public interface CircleFocusContract {

    /**
     * addFocusTagsResult and cancelFocusTagStatusResult carry only an error message, so a null
     * argument is the whole success signal.
     */
    interface CircleFocusView extends BaseView<Object> {

        /**
         * 添加关注
         *
         * @param errorMsg 如果为空则没有错误
         */
        void addFocusTagsResult(String errorMsg);

        /**
         * 取消关注
         *
         * @param msg 如果为空则没有错误
         */
        void cancelFocusTagStatusResult(String msg);

        /**
         * 进圈信息
         */
        void getCircleDetailInfoResult(CircleHomeItemVo info,String msg);

        /**
         * 获取推荐圈子
         */
        void getRecommendCircleResult(PageList<CircleHomeItemVo> dto, String msg);

        /**
         * 获取圈子状态信息
         */
        void queryCircleOnlineInfoResult(QueryCircleOnlineInfoVo info, String msg);
    }

    /**
     * Every request here is keyed by a circle id, except getRecommendCircle, which takes a
     * category id and a size.
     */
    abstract class CircleFocusPresenter extends NetworkBasePresenter<CircleFocusView, Object> {
        /**
         * 添加专注标签
         */
        public abstract void addFocusTags(long circleId);

        /**
         * 取消关注标签状态
         */
        public abstract void cancelFocusTagStatus(long circleId);

        /**
         * 获取圈子详情
         */
        public abstract void getCircleDetailInfo(long circleId);

        /**
         * 查询圈子状态信息
         */
        public abstract void queryCircleOnlineInfo(long circleId);

        /**
         * 获取推荐圈子
         */
        public abstract void getRecommendCircle(long categoryId,int size);
    }
}
