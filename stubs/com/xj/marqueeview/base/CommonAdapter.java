/* Stand-in for MarqueeView's adapters (com.xj.marqueeview), which are not served: a plain own version of the list
 * adapter that makes and binds the item views. */
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One layout for every item; convert binds an item into it. */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final Context mContext;
    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(datas);
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(view, position);
        convert(holder, mDatas.get(position), position);
        view.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position, v);
        });
        return view;
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
