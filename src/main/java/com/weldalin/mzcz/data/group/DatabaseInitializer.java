/*
 * Initializes LitePal with the given context, then calls SessionManager.loadSelf, so loadSelf runs
 * against an initialized database.
 */
package com.weldalin.mzcz.data.group;

import android.content.Context;

import com.weldalin.mzcz.account.SessionManager;

import org.litepal.LitePal;

/**
 * 数据库初始化
 */
public class DatabaseInitializer {

    public static void init(Context context) {
        LitePal.initialize(context);
        SessionManager.loadSelf();
    }
}
