/*
 * Carries an audio clip's duration and file URL between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioMeta implements Parcelable {

    public int duration;
    public String fileUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.duration);
        dest.writeString(this.fileUrl);
    }

    public AudioMeta() {
    }

    /**
     * Reads duration and then fileUrl, the order writeToParcel writes them in. A new field must go
     * at the same position in both methods.
     */
    protected AudioMeta(Parcel in) {
        this.duration = in.readInt();
        this.fileUrl = in.readString();
    }

    public static final Creator<AudioMeta> CREATOR = new Creator<AudioMeta>() {
        @Override
        public AudioMeta createFromParcel(Parcel source) {
            return new AudioMeta(source);
        }

        @Override
        public AudioMeta[] newArray(int size) {
            return new AudioMeta[size];
        }
    };
}
