package com.weldalin.mzcz.core.presenter.write.book.switcher;

public class BookSwitchPresenter extends BookSwitchContract.Presenter {
}
