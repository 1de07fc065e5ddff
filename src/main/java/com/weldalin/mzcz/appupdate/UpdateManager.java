/*
 * Configures the XUpdate library once, starts version checks and keeps the forced-update JSON in
 * CacheStore. checkUpdate initialises XUpdate if needed and requests the version endpoint. The
 * parser then calls cacheVersion for a newer forced version, and hasPendingUpdate and
 * getCachedVersionJson read those cache entries back.
 */
package com.weldalin.mzcz.appupdate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.utils.AppInfoUtils;
import com.xuexiang.xupdate.XUpdate;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

/**
 * 自动升级
 */
public class UpdateManager {

    public UpdateManager() {
    }

    /**
     * 应用初始化
     * @param application
     */
    public static void init(Application application) {
        // Setup is skipped once XUpdate reports it is initialised, so the repeat calls made by
        // checkUpdate are cheap.
        if (XUpdate.get().isInit()) {
            return;
        }

        // Checks use GET over any network type, APKs are cached in the app's APK directory, and
        // the HTTP work and parsing are done by this package's classes.
        XUpdate.get().debug(false)
                .isWifiOnly(false)
                .isGet(true)
                .setApkCacheDir(AppStorage.getApkDir().getAbsolutePath())  //更新升级包保存路径
                .setIUpdateHttpService(new UpdateHttpManager())
                .setIUpdateParser(new UpdateJsonParser())
                .init(application);
    }

    /**
     * 如果有待更新的版本，回复true，否则删除缓存，返回false。
     */
    public static boolean hasPendingUpdate() {
        if (CacheStore.getInstance().contains("app_version")) {
            // The presence of the JSON key decides whether anything is cached; a missing code
            // reads as 0.
            int code = CacheStore.getInstance().getInt("app_version_code", 0);
            if (code > AppInfoUtils.getVersionCode(BaseApp.getInstance())) { // 新版
                return true;
            } else {
                // Once the installed build has caught up, for example cached 12 and installed 12,
                // both keys are removed and false is returned.
                CacheStore.getInstance().remove2("app_version");
                CacheStore.getInstance().remove2("app_version_code");
            }
        }
        return false;
    }
    
    /**
     * 检测版本更新
     */
    public static void checkUpdate(Context context) {
        // With no network, no check is made and XUpdate is not even initialised.
        if (!NetworkUtils.isNetworkAvailable(context)) { //未连接网络
            return;
        }
        init(BaseApp.getInstance());
        String url = MzczApiService.getHost() + "version/getVersionInfo";
        XUpdate.newBuild(context)
                .updateUrl(url)
                .updatePrompter(new UpdatePromptHandler())
                .update();
    }

    public static void cacheVersion(int versionCode, String json) {
        // The code is written before the JSON, and hasPendingUpdate keys off the JSON entry.
        CacheStore.getInstance().putInt2("app_version_code", versionCode);
        CacheStore.getInstance().putString2("app_version", json);
    }

    /**
     * 获取强制版本json
     * @return null 无版本更新
     */
    @Nullable
    public static String getCachedVersionJson() {
        return CacheStore.getInstance().getString("app_version", null);
    }
}
