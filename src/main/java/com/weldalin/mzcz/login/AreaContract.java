/*
 * MVP contract for the area list: the presenter's single load call ends in one showAreas callback
 * carrying either the areas or an error message.
 */
package com.weldalin.mzcz.login;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.AreaVo;

import java.util.List;

public interface AreaContract {
    interface View extends BaseView<Object> {
        void showAreas(List<AreaVo> areaVos, String error);
    }

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
        public abstract void loadAreas();
    }
}
