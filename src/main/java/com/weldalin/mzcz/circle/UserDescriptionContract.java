/*
 * Defines the contract for changing the user's description: the presenter sends the new text, and
 * the view gets a null message on success or the error message.
 */
package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface UserDescriptionContract {

    interface UserDescriptionContractView extends BaseView<Object> {

        void changeUserDescriptionResult(String errorMsg);
    }

    abstract class UserDescriptionContractPresenter extends NetworkBasePresenter<UserDescriptionContractView, Object> {

        public abstract void changeDescription(String description);
    }
}
