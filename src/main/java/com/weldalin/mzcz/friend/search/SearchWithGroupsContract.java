/*
 * Declares the contract for searching friends and, optionally, groups: the presenter takes the
 * text and a group flag, and the view receives titled results or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 好友搜索契约
 */
public interface SearchWithGroupsContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void search(String value, boolean searchGroup);
    }

    interface View2 extends BaseView<Object> {
        void showResult(List<BizMarker> items, String message);
    }
}
