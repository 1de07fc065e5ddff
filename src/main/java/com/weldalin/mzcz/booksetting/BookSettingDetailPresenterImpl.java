/*
 * Concrete presenter for the detail contract; it adds nothing to its base class.
 */
package com.weldalin.mzcz.booksetting;

public class BookSettingDetailPresenterImpl extends BookSettingDetailContract.BookSettingDetailPresenter {
}
