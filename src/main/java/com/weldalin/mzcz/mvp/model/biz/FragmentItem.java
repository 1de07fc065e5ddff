/*
 * Pairs the data for one pager page with its title, an extra index and the fragment an adapter
 * last built from it.
 */
package com.weldalin.mzcz.mvp.model.biz;

import androidx.fragment.app.Fragment;

/**
 * 用于将数据源与Fragment关联
 */
public class FragmentItem<T> {
    /** 对应的 Fragment */
    public Fragment fragment;
    /** 启动 Fragment 的参数 */
    public T data;
    /** 页面的标题，有需要可使用 */
    public String title;
    /** 额外属性 */
    public Integer index;
    
    
    /**
     * The shorter constructors set index to 0, not null; this one also leaves title null.
     */
    public FragmentItem(T data) {
        this(data, null, 0);
    }
    
    public FragmentItem(T data, String title) {
        this(data, title, 0);
    }
    
    public FragmentItem(T data, String title, Integer index) {
        this.data = data;
        this.title = title;
        this.index = index;
    }
}
