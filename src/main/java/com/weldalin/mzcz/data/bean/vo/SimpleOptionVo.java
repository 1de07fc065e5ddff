/*
 * Option item with a name, an optional title, a checked flag, a selection mode, an icon and a
 * color resource. Each constructor fills a different subset of these fields and leaves the rest at
 * their defaults. The class is Parcelable, but only part of its state goes through the Parcel.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class SimpleOptionVo implements Parcelable {
    public String optionName;
    // 自定义标题
    public String titleName;
    // 状态，false=未选中,true=选中
    public boolean checkStatus;
    // 选择模式 chekeMode 选择模式：0 单选 1 多选
    public int chekeMode = 0;
    // 图标资源
    @DrawableRes
    public int resId;

    /**
     * Boxed so that null can mean no color was given; only the (Integer, String) constructor sets
     * it.
     */
    @ColorRes
    public Integer color;

    public SimpleOptionVo(String optionName, @DrawableRes int resId) {
        this.optionName = optionName;
        this.resId = resId;
    }

    public SimpleOptionVo(String optionName, String titleName) {
        this.optionName = optionName;
        this.titleName = titleName;
    }

    public SimpleOptionVo(String optionName, String titleName, int chekeMode) {
        this.optionName = optionName;
        this.titleName = titleName;
        this.chekeMode = chekeMode;
    }

    public SimpleOptionVo(Integer color, String optionName) {
        this.optionName = optionName;
        this.color = color;
    }

    public SimpleOptionVo(String optionName, boolean checkStatus, int resId) {
        this.optionName = optionName;
        this.checkStatus = checkStatus;
        this.resId = resId;
    }

    public SimpleOptionVo(String optionName) {
        this.optionName = optionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name, title, check flag and icon are written; chekeMode and color are not, so a
        // copy read back has chekeMode 0 and color null.
        dest.writeString(this.optionName);
        dest.writeString(this.titleName);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader takes any
        // nonzero byte as true.
        dest.writeByte(this.checkStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.resId);
    }

    public SimpleOptionVo() {
    }

    /**
     * Must read in the same order writeToParcel writes: name, title, check byte, icon id.
     */
    protected SimpleOptionVo(Parcel in) {
        this.optionName = in.readString();
        this.titleName = in.readString();
        this.checkStatus = in.readByte() != 0;
        this.resId = in.readInt();
    }

    public static final Creator<SimpleOptionVo> CREATOR = new Creator<SimpleOptionVo>() {
        @Override
        public SimpleOptionVo createFromParcel(Parcel source) {
            return new SimpleOptionVo(source);
        }

        @Override
        public SimpleOptionVo[] newArray(int size) {
            return new SimpleOptionVo[size];
        }
    };
}
