/*
 * Parcelable holder for one group member: ids, nickname, images, role, user type and two
 * notification flags. writeToParcel and the Parcel constructor cover all eleven fields in
 * declaration order, and CREATOR rebuilds instances through that constructor.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMembersDto implements Parcelable {
    public String authenticationImage;
    public String groupCode;
    public boolean groupNewsNotShow;
    public String groupOwnerUuid;
    public String imageUrl;
    public String mzOpenId;
    public String nickName;
    public int role;
    public boolean shieldingGroupNews;
    public int userType;
    public String userUuid;

    public GroupMembersDto() {
    }

    public static final Creator<GroupMembersDto> CREATOR = new Creator<GroupMembersDto>() {
        @Override
        public GroupMembersDto createFromParcel(Parcel in) {
            return new GroupMembersDto(in);
        }

        @Override
        public GroupMembersDto[] newArray(int size) {
            return new GroupMembersDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The two booleans are written as one byte each, 1 or 0, and the constructor treats any
        // non-zero byte as true. Keep this sequence aligned with the constructor when fields
        // change.
        parcel.writeString(authenticationImage);
        parcel.writeString(groupCode);
        parcel.writeByte((byte) (groupNewsNotShow ? 1 : 0));
        parcel.writeString(groupOwnerUuid);
        parcel.writeString(imageUrl);
        parcel.writeString(mzOpenId);
        parcel.writeString(nickName);
        parcel.writeInt(role);
        parcel.writeByte((byte) (shieldingGroupNews ? 1 : 0));
        parcel.writeInt(userType);
        parcel.writeString(userUuid);
    }

    /**
     * Reads in exactly the write order; a missing or extra read shifts every field after it.
     */
    protected GroupMembersDto(Parcel in) {
        authenticationImage = in.readString();
        groupCode = in.readString();
        groupNewsNotShow = in.readByte() != 0;
        groupOwnerUuid = in.readString();
        imageUrl = in.readString();
        mzOpenId = in.readString();
        nickName = in.readString();
        role = in.readInt();
        shieldingGroupNews = in.readByte() != 0;
        userType = in.readInt();
        userUuid = in.readString();
    }
}
