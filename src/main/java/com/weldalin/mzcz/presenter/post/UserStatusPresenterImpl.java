/*
 * Overrides the inherited onLoadStart with an empty body and adds nothing else.
 */
package com.weldalin.mzcz.presenter.post;

public class UserStatusPresenterImpl extends UserStatusContract.UserStatusPresenter {

    @Override
    public void onLoadStart() {

    }
}
