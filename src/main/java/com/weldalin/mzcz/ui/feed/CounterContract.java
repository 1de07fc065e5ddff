/*
 * Declares a counter screen contract whose view receives a single integer count.
 */
package com.weldalin.mzcz.ui.feed;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface CounterContract {

	abstract class CounterBasePresenter extends NetworkBasePresenter<CounterView, Object> {

	}

	interface CounterView extends BaseView<Object> {

		void showCount(int count);
	}
}
