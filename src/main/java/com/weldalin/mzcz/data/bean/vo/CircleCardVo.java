/*
 * Parcelable circle card holding an id, name, image, description and three counters, all of which
 * may be null. The Parcel is read back by position, so writeToParcel and the Parcel constructor
 * must list the fields in the same order. CREATOR rebuilds instances through that constructor.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleCardVo implements Parcelable {
    public Integer id;
    public String name;
    public String image;
    public String desc;
    public Integer hotCnt;
    public Integer userCnt;
    public Integer onlineUserCnt;

    public CircleCardVo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Integer fields so that a null count survives the round trip,
        // which writeInt could not carry.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.desc);
        dest.writeValue(this.hotCnt);
        dest.writeValue(this.userCnt);
        dest.writeValue(this.onlineUserCnt);
    }

    protected CircleCardVo(Parcel in) {
        // Reads in exactly the write order (id, name, image, desc, hotCnt, userCnt,
        // onlineUserCnt); a new field must go at the same position in both methods.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.image = in.readString();
        this.desc = in.readString();
        this.hotCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.onlineUserCnt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<CircleCardVo> CREATOR = new Creator<CircleCardVo>() {
        @Override
        public CircleCardVo createFromParcel(Parcel source) {
            return new CircleCardVo(source);
        }

        @Override
        public CircleCardVo[] newArray(int size) {
            return new CircleCardVo[size];
        }
    };
}
