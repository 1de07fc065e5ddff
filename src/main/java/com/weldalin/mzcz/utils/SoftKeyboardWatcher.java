/*
 * Detects the soft keyboard opening and closing in an activity by watching the visible display
 * height of its decor view. The constructor registers for global layout callbacks, and release
 * unregisters them and drops the references. Each layout compares the visible height with the last
 * recorded one.
 */
package com.weldalin.mzcz.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private View decorView;
    private int lastHeight;

    private Callback callback;

    public SoftKeyboardWatcher(Activity activity, Callback callback) {
        this.callback = callback;

        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        this.decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        callback = null;
        decorView = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        System.out.println("" + height);
        if (lastHeight == 0) {
            // 初始化时候
            lastHeight = height;
            return;
        }

        if (lastHeight == height) {
            // 逻辑：如果两次高度一样，说明既关闭也没有打开，直接忽略
            return;
        }

        // Changes of 200 px or less are ignored and do not move the baseline. Going from 1800 to
        // 1000 reports a keyboard of 800, and the later return to 1800 reports hiding.
        if(lastHeight - height > 200) {// 软键盘被唤起
            if(callback != null) callback.onShowSoftKeyboard(lastHeight - height);
            lastHeight = height;
        } else if(height - lastHeight > 200) {//软键盘被隐藏
            if(callback != null) callback.onHideSoftKeyboard();
            lastHeight = height;
        }
    }

    public interface Callback {
        void onShowSoftKeyboard(int height);
        void onHideSoftKeyboard();
    }
}
