/*
 * Holds the app's start-up steps as two hooks overridden from AppDelegate. initBasics sets up
 * storage, screen scaling, network defaults, statistics and toast rendering, and initSdks wires
 * crash handling and the third-party libraries. The same object is registered as RxJava's global
 * error handler and as the ToastUtils display, so accept, show and showLong are called back by
 * those libraries. isAppInBackground is a separate query that inspects running processes or tasks
 * through ActivityManager.
 */
package com.weldalin.mzcz.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;
import common.helper.app.http.RequestConfig;
import common.helper.app.util.ActivityStack;

import com.billy.android.loading.Gloading;
import com.billy.cc.core.component.CC;
import com.dovar.dtoast.DToast;
import com.elvishew.xlog.XLog;
import com.sellarel.fdroid.mvp.AppDelegate;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.StatusViewBinder;
import com.weldalin.mzcz.common.stats.OnlineStats;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.storage.StorageInitializer;
import com.weldalin.mzcz.lib.face.FaceManager;
import com.weldalin.mzcz.lib.push.JPushManager;
import com.weldalin.mzcz.lib.share.MobLinkRestorer;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.h.k.im.IMInitializer;
import com.weldalin.mzcz.h.httpcache.HttpCacheInstaller;
import com.weldalin.mzcz.h.log.LogConfigurator;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.data.group.DatabaseInitializer;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ProcessUtils;
import com.weldalin.mzcz.widget.MZRefreshWaveHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import net.danlew.android.joda.JodaTimeAndroid;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import java.io.File;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;

public class AppInitializer extends AppDelegate implements Consumer<Throwable>, ToastUtils.ToastDisplay {

    /**
     * 进程名称
     */
    public String processName;

    /**
     * 程序异常捕获器
     */
    private void setupCrashHandler(Application context) {
        // RxJava 全局错误处理
        RxJavaPlugins.setErrorHandler(this);
        // The previous default handler is captured before being replaced, so crashes are still
        // passed on to it while any activity is on the ActivityStack. With an empty stack, the
        // process is killed directly instead.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (ActivityStack.getInstance().getActivities().size() != 0) {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            } else {
                // 没有页面时直接结束进程
                Process.killProcess(Process.myPid());
            }
        });
    }

    @Override
    protected void initBasics(Application context) {
        Logger.init(true, 5);
        // Storage is initialised before the MMKVHelper font-scale read below; the stored
        // "app_font_size" falls back to 0.0F when unset.
        StorageInitializer.initialize(context);

        // "me.jessyan.autosize" 适配
        AutoSizeConfig.getInstance()
                .setExcludeFontScale(true)
                .setPrivateFontScale(MMKVHelper.get("app_font_size", 0.0F));

        // 网络请求统一配置及提示文案
        RequestConfig.logEnabled = false;
        // These are static RequestConfig fields holding the retry, timeout and error-message
        // defaults, so changing them here changes them for whatever reads RequestConfig after
        // start-up.
        RequestConfig.retryOnFailure = false;
        RequestConfig.readTimeout = 100;
        RequestConfig.writeTimeout = 100;
        RequestConfig.connectTimeout = 30;
        RequestConfig.parseErrorMessage = "数据格式异常";
        RequestConfig.timeoutMessage = "请求超时";
        RequestConfig.connectErrorMessage = "无法连接服务器";
        RequestConfig.unknownErrorMessage = "抱歉！遇到错误了";

        // Resolved before StatisticsManager.init, which receives the process name.
        processName = ProcessUtils.getProcessName(context);
        // Runs before DisplayUtils.dp(100.0F) is used for the toast offset below.
        DisplayUtils.init(context);
        StatisticsManager.init(context, processName);

        ToastUtils.setLayout(R.layout.dialog_toast);
        ToastUtils.setGravity(Gravity.CENTER, 0, DisplayUtils.dp(100.0F));
        // Registers this object as the toast display; its show methods below render the toasts.
        ToastUtils.setDisplay(true, this);

        // 在线时间统计
        OnlineStats.getInstance().init();
    }

    /**
     * 第三方sdks
     */
    @Override
    protected void initSdks(Application context) {
        // All steps share one try block. The first exception skips every later step and is only
        // logged, and the XLog.d markers "0" to "10" show in the log how far start-up got.
        try {
            // Installed first, so the RxJava and thread handlers are in place while the remaining
            // libraries start.
            setupCrashHandler(context);
            AppStorage.init(context);
            // Logging is configured here, so the XLog markers can only come after this call.
            LogConfigurator.init();
            XLog.d("0");
            JodaTimeAndroid.init(context);
            XLog.d("1");
            DatabaseInitializer.init(context);
            XLog.d("2");
            FriendCache.INSTANCE.reloadAll();
            XLog.d("3");
            LockActivity.listener(context);
            XLog.d("4");
            HttpCacheInstaller.installHttpCache();
            JPushManager.init(context);
            Gloading.initDefault(new StatusViewBinder());
            XLog.d("5");

            // Sets the default header and footer factories for SmartRefreshLayout. The footer uses
            // title text size 20 and a finish duration of 0.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator((headerContext, layout) -> new MZRefreshWaveHeader(headerContext));
            SmartRefreshLayout.setDefaultRefreshFooterCreator((footerContext, layout) -> new ClassicsFooter(footerContext).setTextSizeTitle(20.0F).setFinishDuration(0));

            // X5 WebView
            QbSdk.initX5Environment(context, null);
            // webview缓存
            WebViewCacheInterceptor.Builder cacheWebViewConfig = new WebViewCacheInterceptor.Builder(context);
            // The web cache lives in a "WebViewCache" folder under the app cache dir, capped at
            // 209715200 (200 × 1024 × 1024), with 30-second connect and read timeouts.
            cacheWebViewConfig.setCachePath(new File(context.getCacheDir(), "WebViewCache"))
                    .setCacheSize(209715200L)
                    .setConnectTimeoutSecond(30L)
                    .setReadTimeoutSecond(30L)
                    .setDebug(false);
            WebViewCacheInterceptorInst.getInstance().init(cacheWebViewConfig);
            XLog.d("6");

            FaceManager.initialize(context);
            XLog.d("7");
            MobLinkRestorer.setupRestoreListener();
            XLog.d("8");
            IMInitializer.init(context, 3);
            XLog.d("9");
            ChatMessageHelper.registerPushChannel();

            XLog.d("10");
            // Turns off CC verbose logging, debug mode and remote component calls.
            CC.enableVerboseLog(false);
            CC.enableDebug(false);
            CC.enableRemoteCC(false);
        } catch (Exception e) {
            XLog.e("程序初始化", e);
        }
    }

    /**
     * On API levels above LOLLIPOP, returns false if any entry from getRunningAppProcesses has
     * IMPORTANCE_FOREGROUND, and true otherwise, including for an empty or null list. On older
     * levels, it looks only at the top activity of the first running task: false when that
     * activity belongs to package com.weldalin.mzcz, and true in every other case.
     */
    public boolean isAppInBackground(){
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager)AppDelegate.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (CollectionUtils.isCollectionNotEmpty(runningAppProcesses)) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses){
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        return false;
                    }
                }
            }
        }else {
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
            if (CollectionUtils.isCollectionNotEmpty(taskInfos)) {
                ComponentName componentName = taskInfos.get(0).topActivity;
                if (componentName != null) {
                    if (componentName.getPackageName().equals("com.weldalin.mzcz"))
                        return false;
                } else {
                    return true;
                }
            }
        }
        return isInBackground;
    }

    /**
     * Receives errors RxJava cannot deliver, once registered in setupCrashHandler. It only prints
     * the stack trace, so the process keeps running.
     */
    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Builds a DToast from the ToastUtils layout, gravity and offsets set in initBasics, and
     * writes the text into the R.id.toast view. The layout is inflated anew for each toast.
     */
    @Override
    public void show(@NonNull Context context, @NonNull String text) {
        // Same layout, gravity and offsets as showLong(...) below; the two differ only in the final call.
        DToast.make(context)
                .setView(LayoutInflater.from(context).inflate(ToastUtils.layoutId, null))
                .setGravity(ToastUtils.gravity, ToastUtils.xOffset, ToastUtils.yOffset)
                .setText(R.id.toast, text).show();
    }

    /**
     * Long-duration variant of show.
     */
    @Override
    public void showLong(@NonNull Context context, @NonNull String text) {
        DToast.make(context)
                .setView(LayoutInflater.from(context).inflate(ToastUtils.layoutId, null))
                .setGravity(ToastUtils.gravity, ToastUtils.xOffset, ToastUtils.yOffset)
                .setText(R.id.toast, text).showLong();
    }
}
