/*
 * Base class for each play mode that SpellingService creates in onStartCommand. It holds the
 * service, which subclasses use to switch overlay windows and the notification title, and it
 * declares the hooks the service calls.
 */
package com.weldalin.mzcz.lib.spelling.service;

import android.content.Context;

/**
 * 拼字模式
 */
public abstract class BaseSpellingMode {
    protected SpellingService service;

    public BaseSpellingMode(SpellingService service) {
        this.service = service;
    }

    /** 拼字开始 */
    public abstract void start();
    /** 拼字停止 */
    public abstract void stop();
    /** 刷新拼字窗 */
    public abstract void refresh();
    /** 隐藏浮动窗口 */
    public abstract void hideFloatingViews();
    /**
     * Called by SpellingService, with itself as the context, when the side bubble is clicked and
     * the network is available.
     */
    public abstract void showDialog(Context context);
}
