/*
 * A ShareInfo that carries an image as a Bitmap or a File; ShareBoardHelper uses the bitmap when
 * it is set. Parcelling writes the title from the parent, then the bitmap, then the file, and the
 * Parcel constructor reads them back in that same order.
 */
package com.weldalin.mzcz.lib.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ShareImage extends ShareInfo {
    public Bitmap bitmap;
    public File file;

    /**
     * Only the bitmap is set; file stays null.
     */
    public ShareImage(String title, Bitmap bitmap) {
        super(title);
        this.bitmap = bitmap;
    }

    /**
     * Only the file is set; bitmap stays null.
     */
    public ShareImage(String title, File file) {
        super(title);
        this.file = file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also copes with a null bitmap, so instances built from a File still
        // parcel.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeSerializable(this.file);
    }

    protected ShareImage(Parcel in) {
        super(in);
        // Read order must match writeToParcel: the title is read by super first, then the bitmap, then the file.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.file = (File) in.readSerializable();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ShareImage> CREATOR = new Parcelable.Creator<ShareImage>() {
        @Override
        public ShareImage createFromParcel(Parcel source) {
            return new ShareImage(source);
        }

        @Override
        public ShareImage[] newArray(int size) {
            return new ShareImage[size];
        }
    };
}
