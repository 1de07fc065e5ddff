/*
 * Keeps a single stored app version row through LitePal, served from one eagerly created instance.
 */
package com.weldalin.mzcz.mvp.model.repository;

import com.weldalin.mzcz.data.bean.po.AppVersion;

import org.litepal.LitePal;

/**
 * 最近检测到的新版本（只保留一条）
 */
public class AppVersionRepository {
    private static final AppVersionRepository INSTANCE = new AppVersionRepository();

    public static AppVersionRepository getInstance() {
        return INSTANCE;
    }

    public void save(AppVersion version) {
        // Clearing first leaves only the version just saved; if that save fails, no row is left.
        LitePal.deleteAll(AppVersion.class);
        version.save();
    }
}
