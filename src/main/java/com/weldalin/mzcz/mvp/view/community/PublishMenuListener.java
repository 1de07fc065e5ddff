/*
 * Callbacks a publish menu uses to report item picks and closing.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.content.Context;

/**
 * 发布菜单 点击回调
 */
public interface PublishMenuListener {
    void onMenuItemClick(Context context, int index);
    
    void close();
}
