/*
 * Declares the system notice view, which receives one page of notices or an error message, and the
 * abstract network presenter that loads a page by number.
 */
package com.weldalin.mzcz.presenter.home.message;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.NoticeVo;

import java.util.List;

public interface NoticeContract {

    interface View2 extends BaseView<Object> {
        void showNotices(List<NoticeVo> list, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void loadPage(int page);
    }
}
