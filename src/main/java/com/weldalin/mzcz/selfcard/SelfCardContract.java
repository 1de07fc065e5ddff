/*
 * Pairs the self card view, which receives a card model or a failure message, with a presenter
 * whose loadCard builds that model.
 */
package com.weldalin.mzcz.selfcard;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.SelfCardVo;

public interface SelfCardContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
        public abstract void loadCard();
    }

    interface View extends BaseView<Object> {

        void showSelfCard(SelfCardVo self,String msg);
    }
}
