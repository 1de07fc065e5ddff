package com.sellarel.fdroid.mvp;

import android.app.Application;

/**
 * 应用初始化代理: 安装时做基础配置, 第三方 SDK 推迟到第一个非启动页创建时初始化
 */
public abstract class a {

    private static Application application;
    private static a delegate;
    private static boolean sdksReady;

    /**
     * 渠道
     */
    public String channel;

    /**
     * Installs the delegate for the application and runs its basic setup a(Application).
     */
    public static void a(Application app, a config) {
        application = app;
        delegate = config;
        sdksReady = false;
        config.a(app);
        // The splash screen's start work (StartPresenterImpl) already logs and reads the database,
        // so the third-party setup runs at install too; c() only guards it for later screens.
        c();
    }

    public static Application b() {
        return application;
    }

    /**
     * Runs the delegate's b(Application) once, on the first call after install.
     */
    public static void c() {
        if (delegate != null && !sdksReady) {
            sdksReady = true;
            delegate.b(application);
        }
    }

    /**
     * 基础配置
     */
    protected abstract void a(Application app);

    /**
     * 第三方 SDK
     */
    protected abstract void b(Application app);
}
