package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 设定的一条属性（名称 + 内容）
 */
public class BookSettingAttrVo implements Parcelable {
    public String id;
    public String name;
    public String content;
    public int type;    // 0：用户自定义，1：系统设定
    public int sort;
    public int words;

    public BookSettingAttrVo(String id, String name, String content) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.words = content == null ? 0 : content.length();
    }

    public BookSettingAttrVo(String id, String name, String content, int type) {
        this(id, name, content);
        this.type = type;
    }

    /**
     * True when the attribute holds content, so removing it loses what was written.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }

    protected BookSettingAttrVo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
        this.sort = in.readInt();
        this.words = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeInt(this.sort);
        dest.writeInt(this.words);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookSettingAttrVo> CREATOR = new Creator<BookSettingAttrVo>() {
        @Override
        public BookSettingAttrVo createFromParcel(Parcel source) {
            return new BookSettingAttrVo(source);
        }

        @Override
        public BookSettingAttrVo[] newArray(int size) {
            return new BookSettingAttrVo[size];
        }
    };
}
