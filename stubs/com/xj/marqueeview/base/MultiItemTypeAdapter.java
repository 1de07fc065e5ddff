/* Stand-in for MarqueeView's adapters (com.xj.marqueeview), which are not served: a plain own version of the list
 * adapter that makes and binds the item views. */
package com.xj.marqueeview.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Items and the listener told when one is clicked. */
public abstract class MultiItemTypeAdapter<T> {
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    protected final List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    protected MultiItemTypeAdapter(List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract View getView(int position, ViewGroup parent);
}
