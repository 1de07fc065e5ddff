package com.weldalin.mzcz.mvp.view.common.web;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLEncoder;

@SuppressWarnings("WeakerAccess")
public class WebConfig implements Parcelable {
    /** 链接地址 */
    public String url;
    /** 是否开启复制链接并详情 */
    public boolean copyEnabled;
    /** 是否是沉浸式 */
    public boolean fullscreen;
    /** 标题，为null时自动跟随网页 */
    public String title;
    /** POST */
    public String postData;
    /** 容器颜色 */
    public int containerColor;
    /** 标题栏风格 */
    public int titleBarStyle;
    /** 标题栏颜色 */
    public int titleBarColor;
    /** 黑色标题栏风格的按钮图标 */
    public Bitmap leftButtonImage;
    /** 白色标题栏风格的按钮图标 */
    public Bitmap rightButtonImage;
    /** 滚动后的标题栏颜色，为null时不随滚动变化 */
    public Integer titleBarScrollColor;
    /** 滚动后的标题栏风格 */
    public Integer titleBarScrollStyle;

    public static String buildUrl(String url) {
        return "mzcz://url?url=" + URLEncoder.encode(url);
    }

    public WebConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, or every later value
        // is read into the wrong field.
        dest.writeString(this.url);
        dest.writeByte(this.copyEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullscreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.postData);
        dest.writeInt(this.containerColor);
        dest.writeInt(this.titleBarStyle);
        dest.writeInt(this.titleBarColor);
        dest.writeParcelable(this.leftButtonImage, flags);
        dest.writeParcelable(this.rightButtonImage, flags);
        dest.writeValue(this.titleBarScrollColor);
        dest.writeValue(this.titleBarScrollStyle);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected WebConfig(Parcel in) {
        this.url = in.readString();
        this.copyEnabled = in.readByte() != 0;
        this.fullscreen = in.readByte() != 0;
        this.title = in.readString();
        this.postData = in.readString();
        this.containerColor = in.readInt();
        this.titleBarStyle = in.readInt();
        this.titleBarColor = in.readInt();
        this.leftButtonImage = in.readParcelable(Bitmap.class.getClassLoader());
        this.rightButtonImage = in.readParcelable(Bitmap.class.getClassLoader());
        // readValue gives back null when writeValue wrote null, so "no scroll colour" and "no
        // scroll style" survive the round trip.
        this.titleBarScrollColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.titleBarScrollStyle = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel source) {
            return new WebConfig(source);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };
}
