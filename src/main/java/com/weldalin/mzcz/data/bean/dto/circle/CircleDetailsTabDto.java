/*
 * Describes one tab entry with an id, location, service name, sort value, status and table name.
 * It implements both Parcelable and Serializable. The Parcel path goes through CREATOR,
 * writeToParcel and the Parcel constructor, which must keep the same field order. Java
 * serialization instead uses the field values directly and ignores the parcel code.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CircleDetailsTabDto implements Parcelable, Serializable {

    public int id;
    public String location;
    public String serviceName;
    public int sort;
    public int status;
    public String tableName;

    /**
     * The empty constructor lets instances be built without a Parcel, next to the protected Parcel
     * one.
     */
    public CircleDetailsTabDto() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.location);
        dest.writeString(this.serviceName);
        dest.writeInt(this.sort);
        dest.writeInt(this.status);
        dest.writeString(this.tableName);
    }

    protected CircleDetailsTabDto(Parcel in) {
        this.id = in.readInt();
        this.location = in.readString();
        this.serviceName = in.readString();
        this.sort = in.readInt();
        this.status = in.readInt();
        this.tableName = in.readString();
    }

    public static final Creator<CircleDetailsTabDto> CREATOR = new Creator<CircleDetailsTabDto>() {
        @Override
        public CircleDetailsTabDto createFromParcel(Parcel source) {return new CircleDetailsTabDto(source);}

        @Override
        public CircleDetailsTabDto[] newArray(int size) {return new CircleDetailsTabDto[size];}
    };
}
