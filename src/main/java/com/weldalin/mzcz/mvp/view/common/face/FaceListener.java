/*
 * Callbacks a face page uses to report picks and deletes, register itself as the recent page and
 * borrow a shared view pool.
 */
package com.weldalin.mzcz.mvp.view.common.face;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.data.bean.doo.FaceItem;

public interface FaceListener {

    void onFaceSelected(FaceItem item);

    void setRecentPage(FacePageFragment page);

    RecyclerView.RecycledViewPool getSharedPool();
}
