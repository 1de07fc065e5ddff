/*
 * Concrete presenter for the empty base contract, adding no behaviour of its own.
 */
package com.weldalin.mzcz.presenter.base;

public class BasePresenter extends BaseContract.BaseContractPresenter {
}
