/*
 * Concrete presenter with no members; it adds nothing to WelcomeContract.Presenter.
 */
package com.weldalin.mzcz.mvp.contract.launcher;

public class WelcomePresenter extends WelcomeContract.Presenter {
}
