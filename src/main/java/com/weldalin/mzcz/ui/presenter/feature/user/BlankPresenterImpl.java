/*
 * Concrete presenter for the empty contract, adding nothing to its base.
 */
package com.weldalin.mzcz.ui.presenter.feature.user;

public class BlankPresenterImpl extends BlankContract.BlankPresenter {
}
