/*
 * Holds one circle's display data, including counts, flags, ban text, creator, online users, tabs
 * and banners, as a Parcelable and Serializable object. writeToParcel and the Parcel constructor
 * handle the fields in one shared order, and CREATOR calls that constructor when a parcel is read
 * back. Java serialization also serializes the nested lists, so their elements must be
 * serializable for it to succeed.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.dto.BannerDto;
import com.weldalin.mzcz.data.bean.dto.circle.CircleDetailsTabDto;
import com.weldalin.mzcz.data.bean.dto.circle.CreateUserInfoDto;

import java.io.Serializable;
import java.util.List;

public class CircleHomeItemVo implements Parcelable, Serializable {
    public String circleColor; //圈子标签颜色
    public String circleDescribe; //圈子标签描述
    public String circleUrl; //圈子标签地址
    public int classifyType; //所属分类
    public String createTime; // 创建时间
    public int dynamicNum; // 关注用户发的动态数
    public boolean facusStatus; //是否置顶
    public int focusNum;  // 关注的人数
    public int focusStatus; // 是否关注本圈子
    public int hottestStatus; //最热状态
    public int id;
    public String introduction;//圈子声明
    public int joinCount; //圈子参与人数
    public int newestStatus; //最新状态
    public int onlineUserCount;//圈子在线用户数
    public int readCount; //访问数
    public int readNum; //浏览数
    public int sort; //显示顺序
    public int status; //圈子状态： 是否显示...
    public int tagId; // 圈子标签id
    public int canPushDynamic; //是否可发表动态  1 可以 0 不可以
    public String tagName; // 圈子标签名称

    public String bannedTitle; //封禁标题
    public String bannedExplain; //封禁内容

    public CreateUserInfoDto createUserInfo; //创建者信息

    public List<CircleOnlineUserItemVo> userInfoList; //在线用户信息

    public List<CircleDetailsTabDto> circleTable; //标签表

    public List<BannerDto> banners; //banner图

    public CircleHomeItemVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.circleColor);
        dest.writeString(this.circleDescribe);
        dest.writeString(this.circleUrl);
        dest.writeInt(this.classifyType);
        dest.writeString(this.createTime);
        dest.writeInt(this.dynamicNum);
        // The boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.facusStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.focusNum);
        dest.writeInt(this.focusStatus);
        dest.writeInt(this.hottestStatus);
        dest.writeInt(this.id);
        dest.writeString(this.introduction);
        dest.writeInt(this.joinCount);
        dest.writeInt(this.newestStatus);
        dest.writeInt(this.onlineUserCount);
        dest.writeInt(this.readCount);
        dest.writeInt(this.readNum);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeInt(this.tagId);
        dest.writeInt(this.canPushDynamic);
        dest.writeString(this.tagName);
        dest.writeString(this.bannedTitle);
        dest.writeString(this.bannedExplain);
        // A null creator is written as a null marker and comes back as null.
        dest.writeParcelable(this.createUserInfo, flags);
        // A null list is written with length -1, so createTypedArrayList returns null rather than
        // an empty list; an empty list comes back empty.
        dest.writeTypedList(this.userInfoList);
        dest.writeTypedList(this.circleTable);
        dest.writeTypedList(this.banners);
    }

    protected CircleHomeItemVo(Parcel in) {
        this.circleColor = in.readString();
        this.circleDescribe = in.readString();
        this.circleUrl = in.readString();
        this.classifyType = in.readInt();
        this.createTime = in.readString();
        this.dynamicNum = in.readInt();
        this.facusStatus = in.readByte() != 0;
        this.focusNum = in.readInt();
        this.focusStatus = in.readInt();
        this.hottestStatus = in.readInt();
        this.id = in.readInt();
        this.introduction = in.readString();
        this.joinCount = in.readInt();
        this.newestStatus = in.readInt();
        this.onlineUserCount = in.readInt();
        this.readCount = in.readInt();
        this.readNum = in.readInt();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.tagId = in.readInt();
        this.canPushDynamic = in.readInt();
        this.tagName = in.readString();
        this.bannedTitle = in.readString();
        this.bannedExplain = in.readString();
        // The creator's class loader is passed so the nested Parcelable class can be found and
        // instantiated.
        this.createUserInfo = in.readParcelable(CreateUserInfoDto.class.getClassLoader());
        // Each list is rebuilt through its element type's CREATOR, so those types must be
        // Parcelable with a public CREATOR.
        this.userInfoList = in.createTypedArrayList(CircleOnlineUserItemVo.CREATOR);
        this.circleTable = in.createTypedArrayList(CircleDetailsTabDto.CREATOR);
        this.banners = in.createTypedArrayList(BannerDto.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<CircleHomeItemVo> CREATOR = new Creator<CircleHomeItemVo>() {
        @Override
        public CircleHomeItemVo createFromParcel(Parcel source) {
            return new CircleHomeItemVo(source);
        }

        @Override
        public CircleHomeItemVo[] newArray(int size) {
            return new CircleHomeItemVo[size];
        }
    };
}
