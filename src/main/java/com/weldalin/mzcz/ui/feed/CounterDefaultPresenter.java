/*
 * Satisfies the counter contract with a load-start step that does nothing.
 */
package com.weldalin.mzcz.ui.feed;

/** Counter空实现 */
public class CounterDefaultPresenter extends CounterContract.CounterBasePresenter {

	@Override
	public void onLoadStart() {

	}
}
