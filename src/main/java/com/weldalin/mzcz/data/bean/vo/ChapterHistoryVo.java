/*
 * Chapter history entry that can be passed as a Parcelable; the Parcel carries book, volume and
 * chapter ids, title, word count, time and index, but not content.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterHistoryVo implements Parcelable {
    public String bookId;
    public String bookVolumeId;
    public String id;
    public String title;
    public int index;
    public long wordsSize;
    public String time;

    /**
     * Not written to the Parcel, so a copy rebuilt from one has content null.
     */
    public String content;

    public ChapterHistoryVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.bookVolumeId);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.wordsSize);
        dest.writeString(this.time);
        // Index is written last; the constructor below must read in this exact order, since Parcel
        // values are positional.
        dest.writeInt(this.index);
    }

    protected ChapterHistoryVo(Parcel in) {
        this.bookId = in.readString();
        this.bookVolumeId = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.wordsSize = in.readLong();
        this.time = in.readString();
        // Reads mirror writeToParcel field by field.
        this.index = in.readInt();
    }

    public static final Creator<ChapterHistoryVo> CREATOR = new Creator<ChapterHistoryVo>() {
        @Override
        public ChapterHistoryVo createFromParcel(Parcel source) {
            return new ChapterHistoryVo(source);
        }

        @Override
        public ChapterHistoryVo[] newArray(int size) {
            return new ChapterHistoryVo[size];
        }
    };
}
