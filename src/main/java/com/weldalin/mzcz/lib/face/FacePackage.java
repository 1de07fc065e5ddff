/*
 * Immutable descriptor of a face set that can travel in an Intent or Bundle through Parcelable.
 * writeToParcel and createFromParcel must keep the same order (name, id, icon, faceCount), because
 * the parcel is read back by position, not by key.
 */
package com.weldalin.mzcz.lib.face;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * A set of faces (emoji images) shipped under assets/face/{id}/.
 */
public class FacePackage implements Parcelable {
    public final String name;
    public final String id;
    @DrawableRes public final int icon;
    public final int faceCount;

    public FacePackage(String name, String id, @DrawableRes int icon, int faceCount) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.faceCount = faceCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeInt(icon);
        dest.writeInt(faceCount);
    }

    public static final Creator<FacePackage> CREATOR = new Creator<FacePackage>() {
        @Override
        public FacePackage createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so these reads follow the write
            // order. Reordering fields on either side would silently swap values, for example name
            // and id.
            return new FacePackage(in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public FacePackage[] newArray(int size) {
            return new FacePackage[size];
        }
    };
}
