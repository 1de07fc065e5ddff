/*
 * The abstract base for shareable content. It holds the title and writes it first into a Parcel,
 * so subclasses must call super before writing or reading their own fields.
 */
package com.weldalin.mzcz.lib.share;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ShareInfo implements Parcelable {
    public String title;

    public ShareInfo() {
    }

    public ShareInfo(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    protected ShareInfo(Parcel in) {
        // Reads the title back from the Parcel; it must be the first value, matching
        // writeToParcel.
        this.title = in.readString();
    }
}
