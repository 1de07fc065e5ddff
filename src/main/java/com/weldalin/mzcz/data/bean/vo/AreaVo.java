/*
 * Country or area with its dialling code and an index letter, sortable by that letter and
 * parcelable.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AreaVo implements Comparable<AreaVo>, Parcelable {
    /**
     * Shared default entry with code 86; this constructor leaves title unset.
     */
    public static AreaVo CHINA = new AreaVo("中国", 86);

    /**
     * 国际区号
     */
    public int code;
    /**
     * 国家/地区名称
     */
    public String name;

    /**
     * 首字母
     */
    public String title;


    /**
     * 区号带横杠前缀
     */
    public String withPhone(String phone) {
        // Joins the dialling code and number with a hyphen, for example code 86 and phone "12345"
        // give "86-12345".
        return code + "-" + phone;
    }

    /**
     * Expects title to be set on both objects, since it is dereferenced here.
     */
    @Override
    public int compareTo(@NonNull AreaVo o) {
        // Order: "#" sorts before every other letter, "@" after every other letter, and the rest
        // use String order; for example "#" < "A" < "Z" < "@".
        if (this.title.equals(o.title)) {
            return 0;
        } else if ((this.title.equals("@") || o.title.equals("#"))) {
            return 1;
        } else if (this.title.equals("#") || o.title.equals("@")) {
            return -1;
        } else {
            return this.title.compareTo(o.title);
        }
    }

    public AreaVo(String name, int code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order code, name, title must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    protected AreaVo(Parcel in) {
        this.code = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<AreaVo> CREATOR = new Parcelable.Creator<AreaVo>() {
        @Override
        public AreaVo createFromParcel(Parcel source) {
            return new AreaVo(source);
        }

        @Override
        public AreaVo[] newArray(int size) {
            return new AreaVo[size];
        }
    };
}
