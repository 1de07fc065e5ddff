package com.weldalin.mzcz.data.binder;

/**
 * Item click callback under the name most binders and screens use; the member is
 * {@link ItemClickListener#onItemClick}.
 */
public interface OnItemClickListener<T> extends ItemClickListener<T> {
}
