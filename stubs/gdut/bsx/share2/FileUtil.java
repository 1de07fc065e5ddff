/* Stand-in for Share2 (gdut.bsx.share2, sharing through the system chooser), which is not served: a plain own version. */
package gdut.bsx.share2;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** A Uri other apps may read: images go through the media store, other files as they are. */
    public static Uri getFileUri(Activity activity, String shareContentType, File file) {
        if (file == null || !file.exists()) return null;
        if (shareContentType != null && shareContentType.startsWith("image/")) {
            try {
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                if (uri != null) return Uri.parse(uri);
            } catch (Exception e) {
                // fall through to the file itself
            }
        }
        return Uri.fromFile(file);
    }
}
