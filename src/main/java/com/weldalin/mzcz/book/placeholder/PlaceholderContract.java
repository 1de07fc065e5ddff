/*
 * Pairs an empty presenter base with an empty view interface, declaring no operations of their
 * own.
 */
package com.weldalin.mzcz.book.placeholder;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface PlaceholderContract {

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
    }

    interface View extends BaseView<Object> {

    }
}
