/*
 * Concrete about presenter; it only inherits the base network behavior.
 */
package com.weldalin.mzcz.mvp.presenter.common;

public class AboutPresenterImpl extends AboutContract.AboutPresenter {
}
