/*
 * Parcelable holder for an invited user's images, ids and nickname; GroupNotifyListDto nests it as
 * beInviteUser and parcels it through writeParcelable. The five strings go out and come back in
 * declaration order.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupNotifyBeInviteDto implements Parcelable {
    public String authenticationImage;
    public String imgUrl;
    public String mzOpenId;
    public String nickName;
    public String uuid;


    public GroupNotifyBeInviteDto() {
    }

    public static final Creator<GroupNotifyBeInviteDto> CREATOR = new Creator<GroupNotifyBeInviteDto>() {
        @Override
        public GroupNotifyBeInviteDto createFromParcel(Parcel in) {
            return new GroupNotifyBeInviteDto(in);
        }

        @Override
        public GroupNotifyBeInviteDto[] newArray(int size) {
            return new GroupNotifyBeInviteDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order authenticationImage, imgUrl, mzOpenId, nickName, uuid must match the Parcel
        // constructor. Strings are positional, so a swap silently exchanges their values.
        parcel.writeString(authenticationImage);
        parcel.writeString(imgUrl);
        parcel.writeString(mzOpenId);
        parcel.writeString(nickName);
        parcel.writeString(uuid);
    }

    protected GroupNotifyBeInviteDto(Parcel in) {
        authenticationImage = in.readString();
        imgUrl = in.readString();
        mzOpenId = in.readString();
        nickName = in.readString();
        uuid = in.readString();
    }
}
