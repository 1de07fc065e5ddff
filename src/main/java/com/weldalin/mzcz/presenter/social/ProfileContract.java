/*
 * Profile contract with an empty view and an empty presenter base; neither adds members beyond its
 * network base types.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface ProfileContract {

    interface ProfileView extends BaseView<Object> {

    }

    abstract class ProfilePresenter extends NetworkBasePresenter<ProfileView, Object> {

    }

}
