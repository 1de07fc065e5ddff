/*
 * Parcelable key for a group notice whose identity is its groupId alone. equals and hashCode both
 * use only that field, so two pushes for one group are equal and collapse into one entry in hash
 * sets or maps.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class GroupNoticePush implements Parcelable {
    public String groupId;
    public String noticeContent;

    public GroupNoticePush(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // groupId must be non-null on the compared object, and hashCode needs it to be non-null on
        // this one.
        if (obj instanceof GroupNoticePush) {
            return ((GroupNoticePush) obj).groupId.equals(groupId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return groupId.hashCode();
    }


    public static final Creator<GroupNoticePush> CREATOR = new Creator<GroupNoticePush>() {
        @Override
        public GroupNoticePush createFromParcel(Parcel in) {
            return new GroupNoticePush(in);
        }

        @Override
        public GroupNoticePush[] newArray(int size) {
            return new GroupNoticePush[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupId);
    }

    protected GroupNoticePush(Parcel in) {
        groupId = in.readString();
    }
}
