/*
 * Concrete presenter with nothing beyond EmptyContract's abstract presenter.
 */
package com.weldalin.mzcz.presenter.article.writer.empty;

public class EmptyPresenterImpl extends EmptyContract.EmptyPresenter {

}
