/* Stand-in for Tiny (com.zxy.tiny, image compression), which is not served: a plain own version that scales images
 * down and writes them as JPEG files. */
package com.zxy.tiny.common;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zxy.tiny.Tiny;

public final class UriUtil {
    private UriUtil() {
    }

    /** The file path behind a file: or media content: Uri, or null. */
    public static String getRealPathFromUri(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (uri.getScheme() == null) return uri.toString();
        try (Cursor c = Tiny.getInstance().getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
