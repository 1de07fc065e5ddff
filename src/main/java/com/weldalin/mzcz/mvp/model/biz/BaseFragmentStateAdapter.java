/*
 * Feeds a list of FragmentItem entries to a ViewPager2 through FragmentStateAdapter, with
 * subclasses implementing newFragment to build a page from each item's data. createFragment always
 * builds a new fragment and records it in its item.
 */
package com.weldalin.mzcz.mvp.model.biz;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * 基类 fragment 状态适配器
 */
public abstract class BaseFragmentStateAdapter<T> extends FragmentStateAdapter {
    private List<FragmentItem<T>> items;
    
    public BaseFragmentStateAdapter(FragmentActivity activity, List<FragmentItem<T>> items) {
        super(activity);
        // The list is kept by reference, so later changes to it show up in getItemCount once the
        // adapter is notified.
        this.items = items;
    }
    
    public BaseFragmentStateAdapter(Fragment fragment, List<FragmentItem<T>> items) {
        super(fragment);
        this.items = items;
    }
    
    public List<FragmentItem<T>> getItems() {
        return items;
    }
    
    @Override
    public int getItemCount() {
        // A null list means zero pages.
        return items == null ? 0 : items.size();
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        FragmentItem<T> item = items.get(position);
        item.fragment = newFragment(item.data);
        return item.fragment;
    }
    
    /**
     * 创建一个新的 {@link Fragment}
     */
    @NonNull
    public abstract Fragment newFragment(T item);
}
