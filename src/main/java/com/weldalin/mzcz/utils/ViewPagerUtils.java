package com.weldalin.mzcz.utils;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager helpers.
 */
public class ViewPagerUtils {

    /**
     * Sets the page that the pager shows once its adapter is set (ViewPager's mRestoredCurItem),
     * so the first layout opens on that page without scrolling. Must be called before setAdapter.
     *
     * @return the pager itself
     */
    public static <T extends ViewPager> T setRestoredItem(T viewPager, int item) {
        try {
            Field curItem = ViewPager.class.getDeclaredField("mRestoredCurItem");
            curItem.setAccessible(true);
            curItem.set(viewPager, item);
        } catch (Exception ignore) {
        }
        return viewPager;
    }
}
