package com.weldalin.mzcz.data.binder;

import android.view.View;

/**
 * 列表item事件监听
 */
public interface OnItemViewClickListener<T> {
    /**
     * 点击事件
     * @param itemView 视图
     * @param item 项目
     * @param position 位置
     */
    void onItemViewClick(View itemView, T item, int position);
}
