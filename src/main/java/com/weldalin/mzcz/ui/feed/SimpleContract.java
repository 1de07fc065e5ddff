/*
 * Pairs a presenter type that adds no members with a view that declares no methods of its own.
 */
package com.weldalin.mzcz.ui.feed;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface SimpleContract {

	/*
	  该 Presenter 无任何功能.
	 */
	abstract class SimpleBasePresenter extends NetworkBasePresenter<SimpleView, Object> {
	}

	interface SimpleView extends BaseView<Object> {

	}
}
