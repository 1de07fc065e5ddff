/*
 * Callback for an item click that carries the view, its position, a type and an index.
 */
package com.weldalin.mzcz.listener2;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, int type, int index);
}
