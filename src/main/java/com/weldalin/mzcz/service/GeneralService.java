/*
 * Runs background tasks whose names arrive in the start intent's TASK_KEY string list: renewing
 * the login token and checking for a newer app version. Each task first checks network
 * availability, and the work is asynchronous through RemoteApi. Failures are only logged. Clients
 * that bind get a SyncBinder, which forwards save-enable, flush and release calls to
 * WriteSetupManager.
 */
package com.weldalin.mzcz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.sellarel.fdroid.mvp.model.api.bean.FailCallback;
import com.sellarel.fdroid.mvp.model.api.bean.SuccessCallback;
import com.weldalin.mzcz.utils.AppInfoUtils;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.data.bean.dto.TokenDto;
import com.weldalin.mzcz.data.bean.dto.VersionDto;
import com.weldalin.mzcz.data.bean.po.AppVersion;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.lib.write.WriteSetupManager;
import com.weldalin.mzcz.mvp.model.api.RemoteApi;
import com.weldalin.mzcz.mvp.model.db.AppVersionRepository;
import com.weldalin.mzcz.utils.AppVersionUtils;

import org.c.a.c_2;

import java.util.ArrayList;

/**
 * 通用后台服务
 */
public class GeneralService extends Service {
    /** Extra key */
    public static final String TASK_KEY = "TASK";
    // task type
    /** 刷新token */
    public static final String REFRESH_TOKEN_TASK = "TASK_REFRESH_TOKEN";
    /** 检测版本任务 */
    public static final String DETECT_VERSION_TASK = "TASK_DETECT_VERSION";
    
    private SyncBinder binder;
    
    @Override
    public void onCreate() {
        binder = new SyncBinder();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY, the system may restart the service with a null intent, and then no
        // task runs.
        if (intent != null) {
            ArrayList<String> tasks = intent.getStringArrayListExtra(TASK_KEY);
            // Task names run in list order, and a repeated name runs again.
            for (String task : tasks) {
                dispatchTask(task);
            }
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    /**
     * 处理任务
     */
    private void dispatchTask(String task) {
        // Unrecognised task names fall through without doing anything.
        switch (task) {
            case REFRESH_TOKEN_TASK:
                refreshToken();
                break;
            case DETECT_VERSION_TASK:
                detectVersion();
                break;
        }
    }
    
    /**
     * 刷新token
     */
    private void refreshToken() {
        // Renews only when the network is up, the stored token is valid, and the c_2 expression
        // built from tokenExpireAt returns true.
        if (NetworkUtils.isNetworkAvailable(this)
                && AccountManager.getInstance().getUser().tokenValid()
                && new c_2(AccountManager.getInstance().getUser().tokenExpireAt).l(3).aa()) {
            RemoteApi.getService().renewToken()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .g(setting -> {
                        // Stores the renewed token on the current user and persists it.
                        AccountManager.getInstance().updateToken(setting).save();
                    })
                    .f(RemoteApi.observer(new FailCallback<TokenDto>() {
                        @Override
                        public void onError(Throwable e, String msg) {
                            Logger.error("GeneralService", "refreshToken:" + msg);
                        }
                    }));
        }
    }
    
    /**
     * 检测版本
     */
    private void detectVersion() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            RemoteApi.getService().getLatestVersion()
                    .f(RemoteApi.observer(new SuccessCallback<VersionDto>() {
                        @Override
                        public void onSuccess(VersionDto data) {
                            if (data != null) {
                                // versionCode arrives as a string, and Integer.valueOf throws
                                // NumberFormatException for non-numeric text.
                                int code = Integer.valueOf(data.versionCode);
                                // Only a strictly higher code than the installed one is saved and
                                // announced, so an equal or older server version is ignored.
                                if (code > AppInfoUtils.getVersionCode(GeneralService.this)) {
                                    // 更新信息
                                    AppVersion gAppVersion = new AppVersion();
                                    gAppVersion.code = code;
                                    gAppVersion.name = data.versionName;
                                    // 更新日志
                                    AppVersionUtils.setNote(gAppVersion, data.note);
                                    gAppVersion.url = data.downloadUrl;
                                    // The numeric size is kept as text in AppVersion.
                                    gAppVersion.size = String.valueOf(data.size);
                                    gAppVersion.time = data.updateTime;
                                    gAppVersion.isForce = data.force;
                                    AppVersionRepository.getInstance().save(gAppVersion);
                                    AppVersionUtils.notifyNewVersion(GeneralService.this, gAppVersion);
                                }
                            }
                        }
                    }));
        }
    }
    
    
    // ============
    // Sync Binder
    // ============
    public class SyncBinder extends Binder {
        /**
         * setSaveEnabled and release are synchronized on the binder, while flush is not. All three
         * calls except release are skipped when no user is logged in.
         */
        public synchronized void setSaveEnabled(boolean flag) {
            if (AccountManager.getInstance().isLogin()) {
                WriteSetupManager.getInstance().setEnabled(flag);
            }
        }
        
        public void flush() {
            if (AccountManager.getInstance().isLogin()) {
                WriteSetupManager.getInstance().flush();
            }
        }
        
        public synchronized void release() {
            WriteSetupManager.getInstance().release();
        }
    }
}
