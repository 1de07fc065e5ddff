/*
 * Watches global layout passes on an activity's content view. Whenever the visible window height
 * changes, it sets the content height to the root height, or one pixel less when more than a
 * quarter of the root is covered. attach creates an instance that stays registered with the view
 * tree observer, and detach unregisters it.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

/**
 * 软键盘弹出时让内容布局跟随未被键盘覆盖的可视区域调整高度。
 */
public class SoftInputLayoutFixer implements ViewTreeObserver.OnGlobalLayoutListener {

    private Activity activity;
    private int statusBarHeight;

    private View contentView; // 用户布局的父布局
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleHeight;

    /**
     * setContentView must have run first, otherwise the content frame has no child at index 0.
     */
    private SoftInputLayoutFixer(Activity activity) {
        this.activity = activity;
        // android.R.id.content为用户布局的父布局，获得其即可监听
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // activity must already be set, because getStatusBarHeight reads resources through it.
        statusBarHeight = getStatusBarHeight();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftInputLayoutFixer(activity);
    }

    /**
     * 重新调整跟布局的高度
     */
    private void adjustContentHeight() {
        // 获得当前可视区域高度
        int currentVisibleHeight = computeVisibleHeight();

        if (currentVisibleHeight != lastVisibleHeight) {
            // 键盘弹出、收起都会调用这个方法
            int contentRootHeight = contentView.getRootView().getHeight();
            int heightDifference = contentRootHeight - currentVisibleHeight;
            // Example: with a root of 2000 px and a visible height of 1200 px, the difference of
            // 800 exceeds 500, so the height becomes 1999. With a visible height of 2000, the
            // difference is 0 and the height stays 2000.
            if (heightDifference > (contentRootHeight / 4)) {
                // 键盘弹出
                contentLayoutParams.height = contentRootHeight - 1;
            } else {
                // 键盘收起
                contentLayoutParams.height = contentRootHeight;
            }
            contentView.requestLayout();
            // lastVisibleHeight starts at 0, so the first layout pass always adjusts. Later passes
            // with an unchanged height do nothing.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * 获取当前可视区域高度（加上状态栏高度）
     */
    private int computeVisibleHeight() {
        Rect ret = new Rect();
        contentView.getWindowVisibleDisplayFrame(ret);
        return ret.bottom - ret.top + statusBarHeight;
    }

    /**
     * 通过反射获取状态栏高度，失败时返回0
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // The reflected field holds a dimension resource id, which getDimensionPixelSize turns
            // into pixels.
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onGlobalLayout() {
        adjustContentHeight();
    }

    public void detach() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
