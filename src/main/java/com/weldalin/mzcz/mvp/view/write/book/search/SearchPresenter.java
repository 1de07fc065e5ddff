/*
 * Concrete presenter for the search screen; it adds no behaviour of its own.
 */
package com.weldalin.mzcz.mvp.view.write.book.search;

public class SearchPresenter extends SearchContract.SearchBasePresenter {

}
