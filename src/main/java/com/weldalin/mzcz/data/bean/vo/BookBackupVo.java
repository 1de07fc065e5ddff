/*
 * Book backup entry pairing a book id with its name, passable through a Parcel.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书籍备份信息
 */
public class BookBackupVo implements Parcelable {
    public String bookId;
    public String name;

    public BookBackupVo(String bookId, String name) {
        this.bookId = bookId;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes bookId then name; the Parcel constructor reads them in the same order, so both
     * methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.name);
    }

    /**
     * Used by CREATOR to rebuild an instance from a Parcel.
     */
    protected BookBackupVo(Parcel in) {
        this.bookId = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<BookBackupVo> CREATOR = new Parcelable.Creator<BookBackupVo>() {
        @Override
        public BookBackupVo createFromParcel(Parcel source) {
            return new BookBackupVo(source);
        }

        @Override
        public BookBackupVo[] newArray(int size) {
            return new BookBackupVo[size];
        }
    };
}
