/*
 * Parcelable record of a friend request result, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor share one fixed field order that differs from the
 * declaration order, and CREATOR rebuilds instances through that constructor.
 */
package com.weldalin.mzcz.data.bean.dto.friend;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendAddResult implements Parcelable {
    public int id;
    public String fromUuid;
    public String toUuid;
    public String messageInfo;
    public int operationStatus;
    public static final Creator<FriendAddResult> CREATOR = new Creator<FriendAddResult>() {
        @Override
        public FriendAddResult createFromParcel(Parcel parcel) {
            return new FriendAddResult(parcel);
        }

        @Override
        public FriendAddResult[] newArray(int i) {
            return new FriendAddResult[i];
        }
    };

    public FriendAddResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is fromUuid, id, messageInfo, operationStatus, toUuid. Adding or moving a
        // field here needs the same change in the Parcel constructor, or later reads pick up the
        // wrong values.
        parcel.writeString(fromUuid);
        parcel.writeInt(id);
        parcel.writeString(messageInfo);
        parcel.writeInt(operationStatus);
        parcel.writeString(toUuid);
    }
    protected FriendAddResult(Parcel in) {
        fromUuid=in.readString();
        id=in.readInt();
        messageInfo=in.readString();
        operationStatus=in.readInt();
        toUuid=in.readString();
    }
}
