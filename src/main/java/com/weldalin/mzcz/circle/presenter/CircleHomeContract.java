/*
 * Declares the circle home screen contract. The presenter loads the home circle list, and the view
 * receives that list together with banners, or an error message.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;

import java.util.List;

/**
 * <p>
 * Description: 找圈子 Home
 */
public interface CircleHomeContract {

    interface CircleHomeView extends BaseView<Object> {

        /**
         * 加到页面
         */
        void showCircleHome(List<CircleHomeVo> v, Banners b, String msg);

    }

    abstract class CircleHomePresenter extends NetworkBasePresenter<CircleHomeView, Object> {
        /**
         * 加载主页圈子列表
         */
        public abstract void loadCircleHome();

    }
}
