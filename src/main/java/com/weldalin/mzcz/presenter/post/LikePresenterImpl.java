/*
 * Concrete like presenter with no members of its own.
 */
package com.weldalin.mzcz.presenter.post;

public class LikePresenterImpl extends LikeContract.LikePresenter {

}
