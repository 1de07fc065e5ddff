/* Stand-in for MarqueeView's adapters (com.xj.marqueeview), which are not served: a plain own version of the list
 * adapter that makes and binds the item views. */
package com.xj.marqueeview.base;

import android.util.SparseArray;
import android.view.View;

/** An item view, its position and its looked-up children. */
public class ViewHolder {
    public final View mConvertView;
    public final int mPosition;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView, int position) {
        mConvertView = convertView;
        mPosition = position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = mConvertView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }
}
