/*
 * Declares the contract for the screen listing the circles of one category. It also lets the user
 * follow or unfollow a circle from that list.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;

/**
 * <p>
 * Description: 找圈子 分类 界面
 */
public interface ClassifyCircleContract {

    /**
     * Each callback carries an error message that is null when the request succeeded. The list
     * callback also carries the loaded page.
     */
    interface ClassifyCircleView extends BaseView<Object> {

        /**
         * 查询圈子结果
         */
        void queryCircleListByClassifyTypeResult(PageList<CircleHomeItemVo> info,String msg);

        /**
         * 添加关注
         */
        void addFocusTagsResult(String msg);

        /**
         * 取消关注
         */
        void cancelFocusTagStatusResult(String msg);

    }

    /**
     * Pages are numbered from 1, which the implementation treats as the first page and always
     * fetches.
     */
    abstract class ClassifyCirclePresenter extends NetworkBasePresenter<ClassifyCircleView, Object> {

        /**
         * 查询圈子
         */
        public abstract void queryCircleListByClassifyType(int page, int size, int type);

        /**
         * 添加关注
         */
        public abstract void addFocusTags(long circleId);

        /**
         * 取消关注
         */
        public abstract void cancelFocusTagStatus(long circleId);

    }
}
