/*
 * Concrete presenter for the empty contract, adding nothing to its base class.
 */
package com.weldalin.mzcz.spelling.presenter;

public class EmptyPresenterImpl extends EmptyContract.EmptyPresenter {
}
