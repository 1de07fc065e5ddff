/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

/** The update flow's shared state and the install step. */
public final class _XUpdate {
    private static volatile boolean showUpdatePrompter;

    private _XUpdate() {
    }

    public static void setIsShowUpdatePrompter(boolean showing) {
        showUpdatePrompter = showing;
    }

    public static boolean isShowUpdatePrompter() {
        return showUpdatePrompter;
    }

    /** Opens the package installer on the apk. */
    public static void startInstallApk(Context context, File apkFile, DownloadEntity downloadEntity) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            Log.e("XUpdate", "cannot install " + apkFile, e);
        }
    }
}
