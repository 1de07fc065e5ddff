/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/** Reads the images (and videos, when the spec allows them) of the media store, newest first. */
final class MediaQuery {
    static final String[] COLUMNS = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, "duration", "bucket_id", "bucket_display_name"};

    private MediaQuery() {
    }

    /** Each row: id, mime type, size, duration, bucket id, bucket name. */
    static List<Object[]> rows(Context context) {
        List<Object[]> rows = new ArrayList<>();
        SelectionSpec spec = SelectionSpec.Companion.getInstance();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (spec != null) {
            for (MimeType type : spec.getMimeTypeSet()) {
                where.append(where.length() == 0 ? "" : " OR ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
                args.add(type.toString());
            }
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        try (Cursor c = context.getContentResolver().query(uri, COLUMNS, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                rows.add(new Object[]{c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3), c.getString(4), c.getString(5)});
            }
        } catch (RuntimeException noMediaStore) {
            // no media store on this device: no media
        }
        return rows;
    }
}
