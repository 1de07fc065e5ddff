/*
 * Callback that receives the RecyclerView holder whose item is being moved by touch.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {
    void onTouchMove(RecyclerView.ViewHolder holder);
}
