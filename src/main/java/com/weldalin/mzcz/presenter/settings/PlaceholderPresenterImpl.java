/*
 * Concrete presenter for the empty placeholder contract, adding nothing of its own.
 */
package com.weldalin.mzcz.presenter.settings;

public class PlaceholderPresenterImpl extends PlaceholderContract.BasePlaceholderPresenter {

}
