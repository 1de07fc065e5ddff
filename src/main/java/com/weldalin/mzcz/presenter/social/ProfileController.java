/*
 * Concrete profile presenter that adds nothing to its contract base.
 */
package com.weldalin.mzcz.presenter.social;

public class ProfileController extends ProfileContract.ProfilePresenter {

}
