/*
 * Holds a user profile summary: authentication id and image, hot, like and read counts, focus
 * status, sex, user type, open id, nickname, images and uuid. It is both Parcelable and
 * Serializable. writeToParcel and the Parcel constructor agree on one order that differs from the
 * declaration order: levelImage is written right after imageUrl even though it is declared last.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CreateUserInfoDto implements Parcelable, Serializable {

    public int authenticationId;
    public String authenticationImage;
    public int dynamicHotNum;
    public int focusUserStatus;
    public String imageUrl;
    public int likeNum;
    public String mzOpenId;
    public String nickName;
    public int readNum;
    public int sex;
    public int userHotNum;
    public int userType;
    public String userUuid;
    public String levelImage; // 等级图标


    public CreateUserInfoDto() {

    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.authenticationId);
        dest.writeString(this.authenticationImage);
        dest.writeInt(this.dynamicHotNum);
        dest.writeInt(this.focusUserStatus);
        dest.writeString(this.imageUrl);
        // levelImage is at this position in both write and read; moving it on only one side would
        // misalign every later field, so likeNum would be read from the slot holding the
        // levelImage string.
        dest.writeString(this.levelImage);
        dest.writeInt(this.likeNum);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.nickName);
        dest.writeInt(this.readNum);
        dest.writeInt(this.sex);
        dest.writeInt(this.userHotNum);
        dest.writeInt(this.userType);
        dest.writeString(this.userUuid);
    }

    protected CreateUserInfoDto(Parcel in) {
        this.authenticationId = in.readInt();
        this.authenticationImage = in.readString();
        this.dynamicHotNum = in.readInt();
        this.focusUserStatus = in.readInt();
        this.imageUrl = in.readString();
        // Must stay directly after imageUrl to mirror writeToParcel.
        this.levelImage = in.readString();
        this.likeNum = in.readInt();
        this.mzOpenId = in.readString();
        this.nickName = in.readString();
        this.readNum = in.readInt();
        this.sex = in.readInt();
        this.userHotNum = in.readInt();
        this.userType = in.readInt();
        this.userUuid = in.readString();
    }

    public static final Creator<CreateUserInfoDto> CREATOR = new Creator<CreateUserInfoDto>() {
        @Override
        public CreateUserInfoDto createFromParcel(Parcel source) {return new CreateUserInfoDto(source);}

        @Override
        public CreateUserInfoDto[] newArray(int size) {return new CreateUserInfoDto[size];}
    };
}
