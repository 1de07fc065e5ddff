/*
 * A ShareInfo for a web link. It holds a description, a thumbnail given as a URL or a drawable
 * resource, and the target URL. Fields are parcelled in a fixed order after the parent's title,
 * and the Parcel constructor reads them back in that order.
 */
package com.weldalin.mzcz.lib.share;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ShareWeb extends ShareInfo {
    public String description;
    public String thumbUrl;
    @DrawableRes
    public int thumbResId;
    public String url;

    public ShareWeb() {
    }

    /**
     * thumbUrl stays null here, so ShareBoardHelper falls back to the thumbResId drawable.
     */
    public ShareWeb(String title, String description, int thumbResId, String url) {
        super(title);
        this.description = description;
        this.thumbResId = thumbResId;
        this.url = url;
    }

    /**
     * thumbResId stays 0 here; thumbUrl is used because it is not null.
     */
    public ShareWeb(String title, String description, String thumbUrl, String url) {
        super(title);
        this.description = description;
        this.thumbUrl = thumbUrl;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        dest.writeString(this.thumbUrl);
        // The order description, thumbUrl, thumbResId, url must match the reads in the Parcel
        // constructor.
        dest.writeInt(this.thumbResId);
        dest.writeString(this.url);
    }

    protected ShareWeb(Parcel in) {
        super(in);
        this.description = in.readString();
        this.thumbUrl = in.readString();
        this.thumbResId = in.readInt();
        this.url = in.readString();
    }

    /**
     * Lets Android rebuild a ShareWeb, through the protected constructor, from a Parcel written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<ShareWeb> CREATOR = new Parcelable.Creator<ShareWeb>() {
        @Override
        public ShareWeb createFromParcel(Parcel source) {
            return new ShareWeb(source);
        }

        @Override
        public ShareWeb[] newArray(int size) {
            return new ShareWeb[size];
        }
    };
}
