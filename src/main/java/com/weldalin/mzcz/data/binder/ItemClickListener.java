/*
 * Callback for item taps that receives the binder raising it and the tapped item.
 */
package com.weldalin.mzcz.data.binder;

import me.drakeet.multitype.ItemViewBinder;

public interface ItemClickListener<T> {
    void onItemClick(ItemViewBinder binder, T item);
}
