/*
 * Parcelable holder for one group type option with its id, image, name and two flags. Booleans
 * travel as single bytes, 1 for true and 0 for false, and any non-zero byte reads back as true.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupConfigDto implements Parcelable{
    public int id;
    public boolean optionStatue;
    public boolean chooseStatus;
    public String typeImg;
    public String typeName;

    public GroupConfigDto() {
    }

    public static final Creator<GroupConfigDto> CREATOR = new Creator<GroupConfigDto>() {
        @Override
        public GroupConfigDto createFromParcel(Parcel in) {
            return new GroupConfigDto(in);
        }

        @Override
        public GroupConfigDto[] newArray(int size) {
            return new GroupConfigDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order id, optionStatue, chooseStatus, typeImg, typeName must match the Parcel
        // constructor exactly.
        parcel.writeInt(id);
        parcel.writeByte((byte) (optionStatue ? 1 : 0));
        parcel.writeByte((byte) (chooseStatus ? 1 : 0));
        parcel.writeString(typeImg);
        parcel.writeString(typeName);
    }

    protected GroupConfigDto(Parcel in) {
        id = in.readInt();
        optionStatue = in.readByte() != 0;
        chooseStatus = in.readByte() != 0;
        typeImg = in.readString();
        typeName = in.readString();
    }
}
