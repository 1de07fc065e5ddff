/*
 * Wraps JPush start-up and alias calls behind a singleton that exists only after init; getInstance
 * returns null before that.
 */
package com.weldalin.mzcz.lib.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import common.helper.app.util.Logger;

/**
 * 极光推送管理类
 */

public class JPushManager {
    private static JPushManager instance;
    // 别名序列
    private int aliasSequence;
    
    public static JPushManager getInstance() {
        return instance;
    }
    
    /**
     * Creates the instance once; later calls keep it but initialise the SDK again.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new JPushManager();
        }
        Logger.info("AppInit", "启动推送服务");
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }
    
    /**
     * 设置别名
     */
    public void setAlias(Context context, String alias) {
        // Each alias request gets a new sequence number, so JPush results can be matched to the
        // call that made them.
        aliasSequence++;
        JPushInterface.setAlias(context, aliasSequence, alias);
    }
    
    /**
     * 删除别名
     */
    public void deleteAlias(Context context) {
        aliasSequence++;
        JPushInterface.deleteAlias(context, aliasSequence);
    }
}
