/*
 * Works out and remembers the app's file and cache root directories, then hands out fixed
 * subfolders under the file root. init uses a folder in shared storage when external storage is
 * mounted. Otherwise it uses the app-specific external directories, and falls back to the internal
 * ones when either of those is null. It stores both absolute paths in static fields that every
 * getter reads, so the folder getters depend on init having succeeded first. ensureStorage re-runs
 * init whenever isStorageReady reports the paths unusable.
 */
package com.weldalin.mzcz.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 永久储存管理器
 */
public class AppStorage {
    /**
     * 应用名称
     */
    private static final String appFolder = "墨者";
    /**
     * book 存放文件夹
     */
    private static final String bookFolder = "book";
    /**
     * APK 存放文件夹
     */
    private static final String apkFolder = "apk";
    /**
     * picture 存放文件夹
     */
    private static final String pictureFolder = "picture";
    /**
     * 缓存文件存放文件夹
     */
    private static final String cacheFolder = "cache";
    /**
     * log 文件存放文件夹
     */
    private static final String logFolder = "log";

    /**
     * 文件目录和缓存目录的绝对路径
     */
    private static String filesPath, cachePath;


    /**
     * 初始化存储路径
     */
    public static boolean init(Context context) {
        // Any exception, such as ensureDir failing to create a folder, turns into a false result.
        // A failure in the subfolder steps still leaves filesPath and cachePath already updated.
        try {
            File root = null;
            if (StorageUtils.isExternalStorageMounted()) {
                root = Environment.getExternalStorageDirectory();// SD 卡目录
            }
            File files;
            File cache;

            // Both app-specific directories must be non-null, or both fall back to internal
            // storage, so files and cache always come from the same storage area.
            if (root == null) {
                files = context.getExternalFilesDir(null);
                cache = context.getExternalCacheDir();
                if (files == null || cache == null) {
                    files = context.getFilesDir();// /data/data/包名/files
                    cache = context.getCacheDir();// /data/data/包名/cache
                }
            } else {
                files = ensureDir(new File(root, appFolder)); //  ensureDir：目录不存在时创建
                // In the shared-storage case the cache sits inside the app folder, as
                // root/appFolder/cache, and gets a .nomedia marker.
                cache = createNoMedia(ensureDir(new File(files, cacheFolder)));//  createNoMedia：避免在相册中显示存储的图片
            }
            // 设置路径
            filesPath = files.getAbsolutePath();
            cachePath = cache.getAbsolutePath();
            ensureDir(new File(files, bookFolder));
            ensureDir(new File(files, apkFolder));
            ensureDir(new File(files, pictureFolder));
            createNoMedia(ensureDir(new File(files, logFolder)));// 日志目录不被媒体扫描
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static boolean ensureStorage(Context context) {
        // The readiness check comes first, so init, which touches the disk and may change the
        // paths, runs only when the stored paths are unset or unusable.
        return isStorageReady() || init(context);
    }


    public static File getBookDir() {
        return new File(filesPath + File.separator + bookFolder);
    }
    /**
     * 获取缓存目录
     * <p>
     * 不可写时使用应用内部缓存目录
     */
    public static File getCacheDir2() {
        // cachePath is used only if it exists or can be created and is writable. isStorageReady
        // calls this method, so an unwritable cachePath is judged by the BaseApp fallback
        // directory instead.
        if (!TextUtils.isEmpty(cachePath)) {
            File dir = new File(cachePath);
            if (ensureWritableDir(dir)) {
                return dir;
            }
        }
        return BaseApp.getInstance().getCacheDir();
    }
    /**
     * 获取 Log 储存目录
     */
    public static File getLogDir() {
        return new File(filesPath + File.separator + logFolder);
    }

    public static File getPictureDir() {
        return new File(filesPath + File.separator + pictureFolder);
    }


    /**
     * 获取公共的图片目录
     */
    public static File getPublicPictureDir() throws Exception {
        // Throws when the public pictures subfolder is missing and cannot be created.
        return ensureDir(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appFolder));
    }
    /**
     * 返回系统是否有能力使用存储
     */
    public static boolean isStorageReady() {
        // Both paths must have been set by init before any File check is made.
        if (TextUtils.isEmpty(filesPath) || TextUtils.isEmpty(cachePath)) {
            return false;
        }
        File files = getFilesDir();
        File cache =  getCacheDir2();
        return files != null && cache != null &&
                files.exists() && files.canWrite() &&
                cache.exists() && cache.canWrite();
    }
    /**
     * 获取文件目录
     */
    @Nullable
    public static File getFilesDir() {
        if (TextUtils.isEmpty(filesPath)) {
            return null;
        }
        return new File(filesPath);
    }
    /**
     * Returns dir unchanged, and skips the marker when dir is null or not a directory. An
     * IOException while creating .nomedia is swallowed so that init carries on.
     */
    private static File createNoMedia(File dir) {
        if (dir != null && dir.isDirectory()) {
            try {
                File nomedia = new File(dir, ".nomedia");
                if (!nomedia.exists()) {
                    nomedia.createNewFile();
                }
            } catch (IOException ignored) {
            }
        }
        return dir;
    }
    /**
     * 目录不存在时创建，创建失败则抛出异常
     */
    public static File ensureDir(File dir) throws Exception {
        // Only exists() is checked, so an existing plain file at that path also passes.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("没有文件读写权限");
        }
        return dir;
    }
    /**
     * @return 目录是否可写且存在
     */
    public static boolean ensureWritableDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Unlike ensureDir, this reports failure by returning false rather than throwing.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return dir.canWrite();
    }

    public static File getApkDir() {
        return new File(filesPath + File.separator + apkFolder);
    }


}
