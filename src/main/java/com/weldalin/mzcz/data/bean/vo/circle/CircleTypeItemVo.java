/*
 * A circle classification item with display text, a check flag and server fields, carried as a
 * Parcelable and Serializable. writeToParcel and the Parcel constructor handle the ten fields in
 * the same order, storing both booleans as one byte each.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CircleTypeItemVo implements Serializable, Parcelable {

    public String typeName;
    public String typeDesc;
    public boolean check;

    public String classifyDescribe; //标签分类描述
    public String classifyName; //标签分类名称
    public int classifyType; //标签分类类型 1 为社区  2 为 平台
    public String classifyUrl; //标签分类地址
    public long createTime;
    public int id;
    public boolean status; //状态（true启用，false禁用）

    public CircleTypeItemVo() {
    }

    /**
     * Sets only typeName; check starts false and the rest stay at their defaults.
     */
    public CircleTypeItemVo(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; createTime is read as a long, so its writer
     * must stay writeLong.
     */
    protected CircleTypeItemVo(Parcel in) {
        this.typeName = in.readString();
        this.typeDesc = in.readString();
        this.check = in.readByte() != 0;
        this.classifyDescribe = in.readString();
        this.classifyName = in.readString();
        this.classifyType = in.readInt();
        this.classifyUrl = in.readString();
        this.createTime = in.readLong();
        this.id = in.readInt();
        this.status = in.readByte() != 0;
    }

    /**
     * Used by Android when unparceling; newArray gives an array of nulls.
     */
    public static final Creator<CircleTypeItemVo> CREATOR = new Creator<CircleTypeItemVo>() {
        @Override
        public CircleTypeItemVo createFromParcel(Parcel source) {
            return new CircleTypeItemVo(source);
        }

        @Override
        public CircleTypeItemVo[] newArray(int size) {
            return new CircleTypeItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeName);
        dest.writeString(this.typeDesc);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeString(this.classifyDescribe);
        dest.writeString(this.classifyName);
        dest.writeInt(this.classifyType);
        dest.writeString(this.classifyUrl);
        dest.writeLong(this.createTime);
        dest.writeInt(this.id);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }
}
