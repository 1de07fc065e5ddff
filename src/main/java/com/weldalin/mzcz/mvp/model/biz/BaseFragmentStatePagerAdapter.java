/*
 * Adapts a list of FragmentItem entries to a ViewPager through FragmentStatePagerAdapter, building
 * each page once with the subclass's newFragment and reusing it afterwards. Titles come from the
 * items, and the dataChanged flag makes getItemPosition return POSITION_NONE so the pager rebuilds
 * its pages.
 */
package com.weldalin.mzcz.mvp.model.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 基类 fragment 适配器，已创建的 fragment 会被复用
 */
public abstract class BaseFragmentStatePagerAdapter<T> extends androidx.fragment.app.FragmentStatePagerAdapter {
    private List<FragmentItem<T>> items;
    private boolean dataChanged;
    
    protected BaseFragmentStatePagerAdapter(FragmentManager fm, List<FragmentItem<T>> items) {
        super(fm);
        this.items = items;
    }
    
    @Override
    @NonNull
    public Fragment getItem(int position) {
        FragmentItem<T> item = items.get(position);
        // A stored fragment is returned as is, even after dataChanged forces a rebuild; the item's
        // fragment field has to be nulled for newFragment to run again.
        if (item.fragment == null) {
            item.fragment = newFragment(item.data);
        }
        return item.fragment;
    }
    
    @Override
    public int getCount() {
        // A null list means zero pages.
        return items == null ? 0 : items.size();
    }
    
    /** 数据变化时返回 POSITION_NONE 以重新创建页面 */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return dataChanged ? POSITION_NONE : POSITION_UNCHANGED;
    }
    
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }
    
    public List<FragmentItem<T>> getItems() {
        return items;
    }
    
    /**
     * The class never resets this flag, so it stays in effect until the caller clears it.
     */
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
    
    public abstract Fragment newFragment(T item);
}
