/*
 * Holds a lucky-money record with its amounts, status and title, plus a user's nickname, head
 * image and uid, and implements Parcelable so Android can pass it between components.
 * writeToParcel writes the fields in a fixed order, the Parcel constructor reads them back in
 * exactly that order, and CREATOR connects the two.
 */
package com.weldalin.mzcz.data.bean.dto.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatLuckyMoneyInfoDto implements Parcelable {

    public int amount;
    public Long id;
    public int status;
    public int surplusAmount;
    public String title;
    public String nickName;
    public String imageHead;
    public String uid;

    public static final Creator<ChatLuckyMoneyInfoDto> CREATOR = new Creator<ChatLuckyMoneyInfoDto>() {
        @Override
        public ChatLuckyMoneyInfoDto createFromParcel(Parcel in) {
            return new ChatLuckyMoneyInfoDto(in);
        }

        @Override
        public ChatLuckyMoneyInfoDto[] newArray(int size) {
            return new ChatLuckyMoneyInfoDto[size];
        }
    };

    public ChatLuckyMoneyInfoDto() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        // writeValue is used because id is a boxed Long that may be null; it stores a type tag, so
        // readValue can return null again.
        dest.writeValue(this.id);
        dest.writeInt(this.status);
        dest.writeInt(this.surplusAmount);
        dest.writeString(this.title);
        dest.writeString(this.nickName);
        dest.writeString(this.imageHead);
        dest.writeString(this.uid);
    }

    protected ChatLuckyMoneyInfoDto(Parcel in) {
        this.amount = in.readInt();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.status = in.readInt();
        this.surplusAmount = in.readInt();
        this.title = in.readString();
        this.nickName = in.readString();
        this.imageHead = in.readString();
        this.uid = in.readString();
    }
}
