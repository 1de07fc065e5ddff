/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.model;

import android.content.ContentUris;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.qingmei2.rximagepicker_extension.entity.Album;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Loads the albums: "all" first, then one per folder, each with its newest item as cover and its count. */
public class AlbumCollection {
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    private WeakReference<FragmentActivity> context;
    private AlbumCallbacks callbacks;
    private int currentSelection;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface AlbumCallbacks {
        void onAlbumLoad(android.database.Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.context = new WeakReference<>(activity);
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void loadAlbums() {
        // The media store query runs on the main thread inside this handler post, unlike the
        // library, which loads albums through a CursorLoader off the main thread. onAlbumReset is
        // never called here.
        handler.post(() -> {
            FragmentActivity activity = context == null ? null : context.get();
            if (activity == null || callbacks == null) return;
            List<Object[]> rows = MediaQuery.rows(activity);
            MatrixCursor cursor = new MatrixCursor(new String[]{Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_COVER, Album.COLUMN_COUNT});
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            for (Object[] r : rows) {
                String bucket = String.valueOf(r[4]);
                Object[] album = buckets.get(bucket);
                if (album == null) buckets.put(bucket, new Object[]{bucket, r[5], cover(r), 1L});
                else album[3] = (Long) album[3] + 1;
            }
            cursor.addRow(new Object[]{Album.ALBUM_ID_ALL, "", rows.isEmpty() ? null : cover(rows.get(0)), (long) rows.size()});
            for (Object[] album : buckets.values()) cursor.addRow(album);
            callbacks.onAlbumLoad(cursor);
        });
    }

    private static String cover(Object[] row) {
        return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), (Long) row[0]).toString();
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
