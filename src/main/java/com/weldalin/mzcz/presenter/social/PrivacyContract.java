/*
 * Contract for privacy settings. The presenter fetches the blacklist count and sets the
 * hide-browse option, and the view gets the count or the option value, each with an error message.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface PrivacyContract {

    interface PrivacyView extends BaseView<Object> {

        void getBlackListNum(int blackListNum,String msg);

        void setHide(String state,String msg);

    }

    abstract class PrivacyPresenter extends NetworkBasePresenter<PrivacyView, Object> {

        public abstract void setHideBrowse(String hide);

        public abstract void loadBlacklistCount();

    }

}
