/*
 * Concrete splash presenter with no members; all behavior comes from SplashPresenter.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

public class SplashPresenterImpl extends SplashContract.SplashPresenter {

}
