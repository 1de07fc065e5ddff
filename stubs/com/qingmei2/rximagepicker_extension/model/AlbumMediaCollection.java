/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.model;

import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.qingmei2.rximagepicker_extension.entity.Album;
import com.qingmei2.rximagepicker_extension.entity.Item;

import java.lang.ref.WeakReference;

/** Loads the media of one album, with the take-a-photo tile first in the album of all media when asked. */
public class AlbumMediaCollection {
    private WeakReference<FragmentActivity> context;
    private AlbumMediaCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(android.database.Cursor cursor);

        void onAlbumMediaReset();
    }

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        this.context = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void load(Album album, boolean enableCapture) {
        handler.post(() -> {
            FragmentActivity activity = context == null ? null : context.get();
            if (activity == null || callbacks == null) return;
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"});
            if (enableCapture && album.isAll()) {
                cursor.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, 0L, 0L});
            }
            for (Object[] r : MediaQuery.rows(activity)) {
                if (album.isAll() || String.valueOf(r[4]).equals(album.getId())) {
                    cursor.addRow(new Object[]{r[0], r[1], r[2], r[3]});
                }
            }
            callbacks.onAlbumMediaLoad(cursor);
        });
    }
}
