/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate.utils;

import android.net.Uri;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;

import java.io.File;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    /** The apk's place in the apk cache dir: the download URL's file name, else app_<versionName>.apk. */
    public static File getApkFileByUpdateEntity(UpdateEntity entity) {
        String name = entity.getDownloadUrl() == null ? null : Uri.parse(entity.getDownloadUrl()).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) name = "app_" + entity.getVersionName() + ".apk";
        return new File(XUpdate.get().getApkCacheDir(), name);
    }

    /** Whether this version's apk is already there (and of the announced size, when one is given, in KB). */
    public static boolean isApkDownloaded(UpdateEntity entity) {
        File file = getApkFileByUpdateEntity(entity);
        return file.isFile() && (entity.getSize() <= 0 || file.length() / 1024 == entity.getSize());
    }
}
