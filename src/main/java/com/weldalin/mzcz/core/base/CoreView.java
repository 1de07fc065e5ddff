package com.weldalin.mzcz.core.base;

import com.sellarel.fdroid.mvp.f_2;

/**
 * Adds no members of its own. The Core base classes use it as the bound for V.
 */
public interface CoreView<D> extends f_2<D> {
}
