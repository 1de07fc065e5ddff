/*
 * Parcelable record of one group notification: the group, message text and type, sender details,
 * creation time, and two nested Parcelables for the invited user and the jump data. Identity rests
 * on msgId alone through equals and hashCode, so duplicates of one notification collapse in
 * hash-based collections. writeToParcel and the Parcel constructor share one field order with
 * createTime last, and the nested objects are written with writeParcelable and rebuilt with their
 * own class loaders.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class GroupNotifyListDto implements Parcelable {
    public String groupCode;
    public String groupName;
    public boolean hasRead;

    public String messageImgUrl;
    public int messageType;
    public String msgBody;
    /**
     * Boxed, so it may be null. It is parcelled with writeValue and must be set before equals or
     * hashCode is used.
     */
    public Integer msgId;
    public String msgSummary;
    public String msgTitle;
    public String nickName;
    public int operationStatus;
    public String uuid;


    public String userVImage;
    public String mzOpenId;
    public String authenticationImage;
    public String verificationInfo;


    public long createTime;

    public GroupNotifyBeInviteDto beInviteUser;
    public GroupNotifyJumpDto jumpVo;

    public GroupNotifyListDto() {
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof GroupNotifyListDto) {
            // The other object's msgId must be non-null; a null msgId on this object only makes
            // the result false.
            return ((GroupNotifyListDto) obj).msgId.equals(msgId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes msgId and nothing else, so that it agrees with equals.
        return msgId.hashCode();
    }

    public static final Creator<GroupNotifyListDto> CREATOR = new Creator<GroupNotifyListDto>() {
        @Override
        public GroupNotifyListDto createFromParcel(Parcel in) {
            return new GroupNotifyListDto(in);
        }

        @Override
        public GroupNotifyListDto[] newArray(int size) {
            return new GroupNotifyListDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupCode);
        parcel.writeString(groupName);
        parcel.writeByte((byte) (hasRead ? 1 : 0));
        parcel.writeString(messageImgUrl);
        parcel.writeInt(messageType);
        parcel.writeString(msgBody);
        parcel.writeValue(msgId);
        parcel.writeString(msgSummary);
        parcel.writeString(msgTitle);
        parcel.writeString(nickName);
        parcel.writeInt(operationStatus);
        parcel.writeString(uuid);
        parcel.writeString(userVImage);
        parcel.writeString(mzOpenId);
        parcel.writeString(authenticationImage);
        parcel.writeString(verificationInfo);
        // writeParcelable also accepts null, and readParcelable then returns null, so beInviteUser
        // and jumpVo may be absent. The flags argument i is passed through to the nested writes.
        parcel.writeParcelable(beInviteUser, i);
        parcel.writeParcelable(jumpVo, i);
        parcel.writeLong(createTime);
    }

    protected GroupNotifyListDto(Parcel in) {
        groupCode = in.readString();
        groupName = in.readString();
        hasRead = in.readByte() != 0;
        messageImgUrl = in.readString();
        messageType = in.readInt();
        msgBody = in.readString();
        msgId = (Integer) in.readValue(Integer.class.getClassLoader());
        msgSummary = in.readString();
        msgTitle = in.readString();
        nickName = in.readString();
        operationStatus = in.readInt();
        uuid = in.readString();
        userVImage = in.readString();
        mzOpenId = in.readString();
        authenticationImage = in.readString();
        verificationInfo = in.readString();
        beInviteUser = in.readParcelable(GroupNotifyBeInviteDto.class.getClassLoader());
        jumpVo = in.readParcelable(GroupNotifyJumpDto.class.getClassLoader());
        // createTime is read last because it is written last, after the two nested objects.
        createTime = in.readLong();
    }
}
