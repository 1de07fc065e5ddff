/*
 * Adds a page-title hook to the fragment base; the default null title means BaseBannerFragment
 * sends no page view.
 */
package com.weldalin.mzcz.base;

import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;
import com.weldalin.mzcz.core.base.CoreViewFragment;

/**
 * Fragment封装, 可提供页面标题
 */
public abstract class BaseTitledFragment<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends CoreViewFragment<V, P, D> {

	protected String getTitle() {
		return null;
	}

}
