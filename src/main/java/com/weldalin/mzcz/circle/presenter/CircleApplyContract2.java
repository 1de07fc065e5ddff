/*
 * Declares the view and presenter pair for the circle application screen. The presenter checks a
 * circle name, loads the circle types, and saves or updates an application. Each request reports
 * back through a matching view callback that takes either a result or an error message.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSaveParams;
import com.weldalin.mzcz.data.bean.vo.circle.CircleTypeItemVo;

import java.util.List;

/**
 * <p>
 * Description: 申请开设圈子2
 */
public interface CircleApplyContract2 {

    /**
     * Each callback gets a result with a null message when the request succeeded, or a null result
     * with an error message when it failed.
     */
    interface CircleApplyView extends BaseView<Object> {

        /**
         * 校验名称结果
         *
         * @param msg 如果为空则没有错误
         */
        void verifyCircleNameResult(String msg);

        /**
         * 查询所有圈子类型
         */
        void getAllCircleClassifyResult(List<CircleTypeItemVo> list, String msg);

        /**
         * 申请保存申请信息
         */
        void saveApplyCircleInfoResult(CircleApplyListDto list, String msg);
        /**
         * 修改申请内容
         */
        void updateCircleApplyResult(CircleApplyListDto list, String msg);

    }

    /**
     * Each request method here has one matching result callback on CircleApplyView.
     */
    abstract class CircleApplyPresenter extends NetworkBasePresenter<CircleApplyView, Object> {
        /**
         * 校验名称
         */
        public abstract void verifyCircleName(String name);

        /**
         * 获取所有的圈子分类
         */
        public abstract void getAllCircleClassify();

        /**
         * 保存圈子申请
         */
        public abstract void saveCircleApply(CircleSaveParams circleSaveParams);

        /**
         * 修改保存申请信息
         */
        public abstract void updateCircleApply(CircleSaveParams circleSaveParams);
    }
}
