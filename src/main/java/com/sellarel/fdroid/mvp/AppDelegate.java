package com.sellarel.fdroid.mvp;

import android.app.Application;

/**
 * 应用初始化代理: 安装时做基础配置, 第三方 SDK 推迟到第一个非启动页创建时初始化
 */
public abstract class AppDelegate {

    private static Application application;
    private static AppDelegate delegate;
    private static boolean sdksReady;

    /**
     * 渠道
     */
    public String channel;

    /**
     * Installs the delegate for the application and runs its basic setup initBasics(Application).
     */
    public static void install(Application app, AppDelegate config) {
        application = app;
        delegate = config;
        sdksReady = false;
        config.initBasics(app);
        // The splash screen's start work (StartPresenterImpl) already logs and reads the database,
        // so the third-party setup runs at install too; ensureSdksReady() only guards it for later screens.
        ensureSdksReady();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Runs the delegate's initSdks(Application) once, on the first call after install.
     */
    public static void ensureSdksReady() {
        if (delegate != null && !sdksReady) {
            sdksReady = true;
            delegate.initSdks(application);
        }
    }

    /**
     * 基础配置
     */
    protected abstract void initBasics(Application app);

    /**
     * 第三方 SDK
     */
    protected abstract void initSdks(Application app);
}
