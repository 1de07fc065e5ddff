package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 作品分组卡片
 */
public class BookGroupCardVo implements BizMarker, Parcelable {
    public String id;
    public String name;

    public BookGroupCardVo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<BookGroupCardVo> CREATOR = new Creator<BookGroupCardVo>() {
        @Override
        public BookGroupCardVo createFromParcel(Parcel in) {
            return new BookGroupCardVo(in.readString(), in.readString());
        }

        @Override
        public BookGroupCardVo[] newArray(int size) {
            return new BookGroupCardVo[size];
        }
    };
}
