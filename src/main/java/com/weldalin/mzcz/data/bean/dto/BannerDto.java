/*
 * Describes a promotional banner or popup entry: display text, image, link, position type,
 * priority and a start and end time. It implements Parcelable to pass between Android components,
 * Serializable for Java serialisation, and IBeanValidate so callers can reject incomplete entries
 * through ok(). The Parcel write and read methods walk the nine fields in the same order.
 */
package com.weldalin.mzcz.data.bean.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.IBeanValidate;
import com.weldalin.mzcz.utils.StringUtils3;

import java.io.Serializable;

public class BannerDto implements Parcelable, Serializable, IBeanValidate {

    /** 悬浮 */
    public static final String FLOAT = "INDEX_FLOAT_BUTTON";
    /** 启动页 */
    public static final String SPLASH = "START_PAGE";
    /** 主页弹框 */
    public static final String POPUP_MAIN = "POPUP_MAIN";
    /** 首页弹框 */
    public static final String POPUP_HOME = "POPUP_HOME";
    /** 创作圈弹框 */
    public static final String POPUP_CIRCLE = "POPUP_CIRCLE";
    /** 接龙弹框 */
    public static final String POPUP_SPELLING = "POPUP_SPELLING";
    /** 书架弹框 */
    public static final String POPUP_BOOKSHELF = "POPUP_BOOKSHELF";
    /** 发现弹框 */
    public static final String POPUP_DISCOVER = "POPUP_DISCOVER";

    /** 社区推荐 */
    public static final String COMMUNITY_RECOMMEND = "COMMUNITY_RECOMMEND";
    /** 社区犀圈 */
    public static final String COMMUNITY_CIRCLE = "COMMUNITY_CIRCLE";
    /** 社区我的犀圈 */
    public static final String COMMUNITY_MY_CIRCLE = "COMMUNITY_MY_CIRCLE";
    /** 社区头条(文章) */
    public static final String COMMUNITY_ARTICLE = "COMMUNITY_ARTICLE";

    public String id;
    /**
     * 1
     * 标题
     */
    public String title;
    /**
     * 2
     * 副标题
     */
    public String subTitle;
    /**
     * 3
     * 图片
     */
    public String imgUrl;
    /**
     * 4
     * 跳转
     */
    public String iosUrl;
    /**
     * 5
     * 跳转类型
     */
    public String positionType;
    /**
     * 6
     * 优先级
     */
    public Integer priority;
    /**
     * 7
     * 开始时间
     */
    public Long startTime;
    /**
     * 8
     * 结束时间
     */
    public Long endTime;




    /**
     * Passes title, positionType, imgUrl and iosUrl to StringUtils3.allNotEmpty. id, subTitle,
     * priority and the start and end times play no part in the check.
     */
    @Override
    public boolean ok() {
        return StringUtils3.allNotEmpty(new String[]{title, positionType, imgUrl, iosUrl});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written directly, while priority, startTime and endTime go through writeValue,
     * so nulls in those three come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.imgUrl);
        dest.writeString(this.iosUrl);
        dest.writeString(this.positionType);
        dest.writeValue(this.priority);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
    }

    /**
     * Leaves every field null; rebuilding from a Parcel uses the separate protected constructor.
     */
    public BannerDto() {
    }

    /**
     * Reads in the write order: six strings, then priority, startTime and endTime as boxed values.
     */
    protected BannerDto(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.imgUrl = in.readString();
        this.iosUrl = in.readString();
        this.positionType = in.readString();
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Static factory that Android requires to rebuild BannerDto objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BannerDto> CREATOR = new Parcelable.Creator<BannerDto>() {
        @Override
        public BannerDto createFromParcel(Parcel source) {
            return new BannerDto(source);
        }

        @Override
        public BannerDto[] newArray(int size) {
            return new BannerDto[size];
        }
    };
}
