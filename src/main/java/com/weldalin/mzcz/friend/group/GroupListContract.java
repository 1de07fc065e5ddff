/*
 * Defines the view and presenter for paging through recommended groups in one category. Each
 * page's items arrive through showGroupList as BizMarker entries, and errorMessage carries any
 * failure.
 */
package com.weldalin.mzcz.friend.group;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 加载分组圈子
 */
public interface GroupListContract {
    interface View2 extends BaseView<Object> {
        // errorMessage 错误信息
        void showGroupList(List<BizMarker> groups, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        // page { 1, 2, 3, ..., }
        public abstract void loadRecommendGroups(String categoryId, int page);
    }
}
