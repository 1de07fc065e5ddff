/*
 * Declares home tab loading for the community page: the presenter loads tabs and the view receives
 * a tab list or null with an error text.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.CommunityMainTabVo;

import java.util.List;

public interface CommunityMainTabContract {

    interface View2 extends BaseView<Object> {

        void showTabs(List<CommunityMainTabVo> tabs, String error);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void loadTabs();
    }
}
