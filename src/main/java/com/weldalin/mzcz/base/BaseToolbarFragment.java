/*
 * Dialog-fragment base adding a getSubtitle hook that defaults to null for subclasses to override.
 */
package com.weldalin.mzcz.base;

import com.weldalin.mzcz.core.base.CoreDialogFragment;
import com.weldalin.mzcz.core.base.CorePresenter;
import com.weldalin.mzcz.core.base.CoreView;

public abstract class BaseToolbarFragment<V extends CoreView<D>, P extends CorePresenter<V, D>, D> extends CoreDialogFragment<V, P, D> {

	protected String getSubtitle() {
		return null;
	}
}
