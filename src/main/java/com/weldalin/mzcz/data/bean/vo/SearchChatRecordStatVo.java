/*
 * Summarises the chat records for one chat partner or group: type, id, images, title and record
 * count. It is Parcelable so it can pass between Android components. Fields are written and read
 * in one fixed order, so writeToParcel and the Parcel constructor must change together.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.type.ChatType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 锁定聊天对象后所有聊天记录
 */
public class SearchChatRecordStatVo implements BizMarker, Parcelable {

    @ChatType
    public int type;
    // 聊天对象ID
    public String id;
    // 图片
    public String image;

    public String userVImage;
    // 标题
    public String title;
    // 数量
    public Integer count;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.userVImage);
        dest.writeString(this.title);
        // writeValue is used because count is a boxed Integer that may be null; writeInt would
        // throw when unboxing a null.
        dest.writeValue(this.count);
    }

    public SearchChatRecordStatVo() {
    }

    protected SearchChatRecordStatVo(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.image = in.readString();
        this.userVImage = in.readString();
        this.title = in.readString();
        // readValue gives back the null or Integer that writeValue stored, using the class loader
        // to resolve the type.
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchChatRecordStatVo> CREATOR = new Parcelable.Creator<SearchChatRecordStatVo>() {
        @Override
        public SearchChatRecordStatVo createFromParcel(Parcel source) {
            return new SearchChatRecordStatVo(source);
        }

        @Override
        public SearchChatRecordStatVo[] newArray(int size) {
            return new SearchChatRecordStatVo[size];
        }
    };
}
