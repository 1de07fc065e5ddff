/*
 * Declares the event list view, which receives one page of events or an error message, and the
 * abstract network presenter that loads a page by number.
 */
package com.weldalin.mzcz.presenter.home.message;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.EventVo;

import java.util.List;

public interface EventContract {

    interface View2 extends BaseView<Object> {
        void showEvents(List<EventVo> list, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadPage(int page);
    }
}
