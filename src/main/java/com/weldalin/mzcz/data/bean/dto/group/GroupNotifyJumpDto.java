/*
 * Parcelable holder for four jump-related fields: two uuid strings, an int image jump type and a
 * nickname string. GroupNotifyListDto nests it as jumpVo.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupNotifyJumpDto implements Parcelable {
    public String bodyNickNameJumpUuid;
    public int imgJumpType;
    public String imgJumpUuid;
    public String msgBodyConstantsNickName;


    public GroupNotifyJumpDto() {
    }

    public static final Creator<GroupNotifyJumpDto> CREATOR = new Creator<GroupNotifyJumpDto>() {
        @Override
        public GroupNotifyJumpDto createFromParcel(Parcel in) {
            return new GroupNotifyJumpDto(in);
        }

        @Override
        public GroupNotifyJumpDto[] newArray(int size) {
            return new GroupNotifyJumpDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings and an int are written in declaration order, and the constructor must read the
        // same types in the same order; reading an int where a string was written misaligns
        // everything after it.
        parcel.writeString(bodyNickNameJumpUuid);
        parcel.writeInt(imgJumpType);
        parcel.writeString(imgJumpUuid);
        parcel.writeString(msgBodyConstantsNickName);
    }

    protected GroupNotifyJumpDto(Parcel in) {
        bodyNickNameJumpUuid = in.readString();
        imgJumpType = in.readInt();
        imgJumpUuid = in.readString();
        msgBodyConstantsNickName = in.readString();
    }
}
