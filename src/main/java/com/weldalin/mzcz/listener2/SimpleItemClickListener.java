/*
 * Callback for an item click that reports only the clicked view and its position.
 */
package com.weldalin.mzcz.listener2;

import android.view.View;

public interface SimpleItemClickListener {
    void onItemClick(View view, int position);
}
