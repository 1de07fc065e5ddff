/*
 * Concrete placeholder presenter that adds no behavior to its contract's base.
 */
package com.weldalin.mzcz.book.placeholder;

public class PlaceholderPresenter extends PlaceholderContract.Presenter {
}
