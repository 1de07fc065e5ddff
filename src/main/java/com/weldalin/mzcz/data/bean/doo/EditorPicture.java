/*
 * Parcelable editor picture holding an id, a URI string, an optional description and a
 * current-chapter flag. The parcel order is uuid, url, desc, current, with the flag stored as one
 * byte.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 智能编辑器 - 插图
 */
public class EditorPicture implements Parcelable {
    /**
     * 序号（唯一），其不能与其它插图重复，以作唯一标识。
     */
    public int uuid;

    /**
     * 地址（Uri）。
     */
    public String url;

    /**
     * 描述（可选）。
     */
    public String desc;

    /**
     * 是否在当前章节。
     */
    public boolean current;

    /**
     * Reads fields in the same order writeToParcel writes them; reordering only one side shifts
     * every later field.
     */
    protected EditorPicture(Parcel in) {
        uuid = in.readInt();
        url = in.readString();
        desc = in.readString();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        current = in.readByte() != 0;
    }

    public static final Creator<EditorPicture> CREATOR = new Creator<EditorPicture>() {
        @Override
        public EditorPicture createFromParcel(Parcel in) {
            return new EditorPicture(in);
        }

        @Override
        public EditorPicture[] newArray(int size) {
            return new EditorPicture[size];
        }
    };

    public EditorPicture() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uuid);
        dest.writeString(url);
        dest.writeString(desc);
        dest.writeByte((byte) (current ? 1 : 0));
    }
}
