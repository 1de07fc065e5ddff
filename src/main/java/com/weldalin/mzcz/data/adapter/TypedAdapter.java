package com.weldalin.mzcz.data.adapter;

/**
 * {@link MultiTypeAdapter} for one item type spread over several binders by a class linker.
 */
public class TypedAdapter<T> extends MultiTypeAdapter<T> {
}
