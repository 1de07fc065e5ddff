/*
 * Marker interface that adds nothing to FDView and ties the views in this package to one data type
 * D.
 */
package com.weldalin.mzcz.core.base;

import com.sellarel.fdroid.mvp.FDView;

public interface CoreView<D> extends FDView<D> {
}
