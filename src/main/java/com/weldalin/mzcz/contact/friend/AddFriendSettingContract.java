/*
 * Declares the add-friend setting screen's view callback and the abstract presenter request, whose
 * outcome comes back to the view as a status and an error message.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface AddFriendSettingContract {
    interface View extends BaseView<Object> {
        void changeAddFriendSettingResult(String status, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<AddFriendSettingContract.View, Object> {
        public abstract void changeAddFriendSetting(String canIn);
    }
}
