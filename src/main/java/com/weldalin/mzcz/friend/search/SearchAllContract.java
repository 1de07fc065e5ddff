/*
 * Declares the contract for the global search: search takes the text, and the view receives one
 * list of titles and results, or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 综合搜索契约
 */
public interface SearchAllContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void search(String value);
    }

    interface View2 extends BaseView<Object> {
        void showResult(List<BizMarker> items, String message);
    }
}
