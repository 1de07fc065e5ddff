/*
 * Contract for editing a friend's remark and introduction. The view gets one result callback,
 * whose error is null on success.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface FriendInfoContract {

    interface FriendInfoView extends BaseView<Object> {

        void showUpdateResult(String error);

    }

    abstract class FriendInfoPresenter extends NetworkBasePresenter<FriendInfoView, Object> {

        public abstract void updateInfo(String remark, String introduce);

    }

}
