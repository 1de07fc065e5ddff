/*
 * Bundles a lucky-money record with a list of ChatLuckyMoneyUserListDto entries and flattens both
 * into a Parcel. The record goes in as a nested Parcelable and the list as a typed list, and the
 * Parcel constructor reads them back in that order.
 */
package com.weldalin.mzcz.data.bean.dto.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatLuckyMoneyOpenInfoDto implements Parcelable {

    public ChatLuckyMoneyInfoDto redEnvelope;
    public List<ChatLuckyMoneyUserListDto> receiveUserList;


    public static final Creator<ChatLuckyMoneyOpenInfoDto> CREATOR = new Creator<ChatLuckyMoneyOpenInfoDto>() {
        @Override
        public ChatLuckyMoneyOpenInfoDto createFromParcel(Parcel in) {
            return new ChatLuckyMoneyOpenInfoDto(in);
        }

        @Override
        public ChatLuckyMoneyOpenInfoDto[] newArray(int size) {
            return new ChatLuckyMoneyOpenInfoDto[size];
        }
    };

    public ChatLuckyMoneyOpenInfoDto() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.redEnvelope, flags);
        // writeTypedList accepts a null list, and createTypedArrayList then gives back null rather
        // than an empty list.
        dest.writeTypedList(this.receiveUserList);
    }

    protected ChatLuckyMoneyOpenInfoDto(Parcel in) {
        this.redEnvelope = in.readParcelable(ChatLuckyMoneyInfoDto.class.getClassLoader());
        this.receiveUserList = in.createTypedArrayList(ChatLuckyMoneyUserListDto.CREATOR);
    }
}
