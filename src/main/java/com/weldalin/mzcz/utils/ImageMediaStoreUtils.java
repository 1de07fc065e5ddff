/*
 * Registers an existing image file in the external images MediaStore table and returns the new
 * row's content Uri, or null if the file is missing or the insert fails. It reads the pixel size
 * with a bounds-only decode. It then deletes any row already pointing at the same absolute path,
 * so registering the file again does not leave a duplicate, and inserts a row with name, size,
 * dimensions and timestamps. Finally it asks MediaStore for a mini thumbnail and recycles it at
 * once.
 */
package com.weldalin.mzcz.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.File;

public class ImageMediaStoreUtils {

    @Nullable
    public static Uri insertImageToMediaStore(Context context, File savedImageFile, String displayName, String mimeType) {
        if (savedImageFile == null || !savedImageFile.exists()) {
            return null;
        }

        String absPath = savedImageFile.getAbsolutePath();

        //get the width and height of the image
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; if the file cannot be
        // decoded, outWidth and outHeight are -1.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absPath, bmpFactoryOptions);
        int outWidth = bmpFactoryOptions.outWidth;
        int outHeight = bmpFactoryOptions.outHeight;

        ContentResolver mContentResolver = context.getContentResolver();

        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Images.Media.DATA);
        where.append("=?");
        String[] selectionArgs = { absPath };

        // A failed delete is ignored so that the insert still runs.
        try {
            mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where.toString(), selectionArgs);
        } catch (Exception e) {
            //Ignore
        }

        ContentValues values = new ContentValues();

        ContentResolver contentResolver = context.getContentResolver();
        long fileCreateTime = savedImageFile.lastModified();
        long seconds = fileCreateTime / 1000;
        values.put(MediaStore.Images.Media.TITLE, displayName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, mimeType);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.WIDTH, outWidth);
        values.put(MediaStore.Images.Media.HEIGHT, outHeight);
        values.put(MediaStore.Images.Media.SIZE, savedImageFile.length());
        values.put(MediaStore.Images.Media.DATA, absPath);
        // DATE_TAKEN is in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds, e.g.
        // 123,456,789 ms becomes 123,456.
        values.put(MediaStore.Images.Media.DATE_TAKEN, fileCreateTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, seconds); // 添加时间
        values.put(MediaStore.Images.Media.DATE_MODIFIED, seconds); //修改时间
        // 保存图片的方法

        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // The call is made for its side effect of having the thumbnail built; the bitmap itself is
        // not kept, hence the recycle.
        Bitmap thumb = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, ContentUris.parseId(uri),
                MediaStore.Images.Thumbnails.MINI_KIND, null);

        if (thumb != null) {
            thumb.recycle();
        }

        return uri;
    }
}
