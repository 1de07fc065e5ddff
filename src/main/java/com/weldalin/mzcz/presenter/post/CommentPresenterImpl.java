/*
 * Concrete comment presenter that adds nothing to its inherited behaviour.
 */
package com.weldalin.mzcz.presenter.post;

public class CommentPresenterImpl extends CommentContract.CommentPresenter {
}
