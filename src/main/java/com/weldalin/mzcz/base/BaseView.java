/*
 * View contract for this package that adds nothing to CoreView.
 */
package com.weldalin.mzcz.base;

import com.weldalin.mzcz.core.base.CoreView;

public interface BaseView<D> extends CoreView<D> {}
