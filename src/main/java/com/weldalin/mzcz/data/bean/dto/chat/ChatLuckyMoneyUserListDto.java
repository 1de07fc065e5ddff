/*
 * Describes one receiver entry: the amount received as a double, the receive time as a long, and
 * the user's open id, nickname, image and uuid. It is Parcelable so lists of it can travel inside
 * ChatLuckyMoneyOpenInfoDto. writeToParcel and the Parcel constructor must keep the same field
 * order and types, or every later field is read misaligned.
 */
package com.weldalin.mzcz.data.bean.dto.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatLuckyMoneyUserListDto implements Parcelable {

    public double amount;
    public String mzOpenId;
    public String nickName;
    public long receiveTime;
    public String userImg;
    public String userUuid;

    public static final Creator<ChatLuckyMoneyUserListDto> CREATOR = new Creator<ChatLuckyMoneyUserListDto>() {
        @Override
        public ChatLuckyMoneyUserListDto createFromParcel(Parcel in) {
            return new ChatLuckyMoneyUserListDto(in);
        }

        @Override
        public ChatLuckyMoneyUserListDto[] newArray(int size) {
            return new ChatLuckyMoneyUserListDto[size];
        }
    };

    public ChatLuckyMoneyUserListDto() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.nickName);
        dest.writeLong(this.receiveTime);
        dest.writeString(this.userImg);
        dest.writeString(this.userUuid);
    }

    protected ChatLuckyMoneyUserListDto(Parcel in) {
        this.amount = in.readDouble();
        this.mzOpenId = in.readString();
        this.nickName = in.readString();
        // readLong must match the writeLong used on the write side; a width mismatch here would
        // shift every string read after it.
        this.receiveTime = in.readLong();
        this.userImg = in.readString();
        this.userUuid = in.readString();
    }
}
