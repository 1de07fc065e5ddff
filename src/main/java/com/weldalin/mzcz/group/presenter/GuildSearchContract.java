/*
 * Declares the guild search exchange: the presenter searches by keyword and page, and the view
 * gets the list items or error text.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public interface GuildSearchContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {

        public abstract void searchGuilds(String keyword, int page);
    }

    interface View extends BaseView<Object> {

        void getGuildList(List<BizMarker> list, String error);
    }
}
