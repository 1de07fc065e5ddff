/*
 * One online user's profile fields, carried as a Parcelable and also Serializable. writeToParcel
 * and the Parcel constructor walk the ten fields in one fixed order, and CREATOR calls that
 * constructor to rebuild an instance.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CircleOnlineUserItemVo implements Parcelable, Serializable {

    public String userName; //用户名
    public String authenticationBadge; //马甲
    public int authenticationType; //认证类型
    public int hotNum; //热力值
    public String imageUrl; //头像地址
    public int likeNum; //关注人数
    /**
     * cz用户的mzOpenId !!
     */
    public String mzOpenId;

    public String nickName;

    public int userType;

    public String userUuid; //用户对应uuid

    public CircleOnlineUserItemVo() {
    }

    /**
     * Sets only userName; every other field keeps its default of null or 0.
     */
    public CircleOnlineUserItemVo(String userName) {
        this.userName = userName;
    }

    /**
     * Looked up by name when unparceling, including by CircleHomeItemVo's typed user list;
     * newArray returns an array of nulls.
     */
    public static final Creator<CircleOnlineUserItemVo> CREATOR = new Creator<CircleOnlineUserItemVo>() {
        @Override
        public CircleOnlineUserItemVo createFromParcel(Parcel source) {
            return new CircleOnlineUserItemVo(source);
        }

        @Override
        public CircleOnlineUserItemVo[] newArray(int size) {
            return new CircleOnlineUserItemVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.authenticationBadge);
        dest.writeInt(this.authenticationType);
        dest.writeInt(this.hotNum);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.likeNum);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.nickName);
        dest.writeInt(this.userType);
        dest.writeString(this.userUuid);
    }

    protected CircleOnlineUserItemVo(Parcel in) {
        this.userName = in.readString();
        this.authenticationBadge = in.readString();
        this.authenticationType = in.readInt();
        this.hotNum = in.readInt();
        this.imageUrl = in.readString();
        this.likeNum = in.readInt();
        this.mzOpenId = in.readString();
        this.nickName = in.readString();
        this.userType = in.readInt();
        this.userUuid = in.readString();
    }
}
