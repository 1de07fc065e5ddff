/*
 * Carries a group's id, role, name, icon, member count, add status and number between Android
 * components as a Parcelable. The strings and ints are written in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.weldalin.mzcz.data.bean.vo.group;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupBinderSpellingVo implements Parcelable {

    public String groupId;
    public int role;
    public String groupName;
    public String groupIcon;
    public int memberCnt;
    public int userAddStatus;
    public String groupNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.groupId);
        parcel.writeInt(this.role);
        parcel.writeString(this.groupName);
        parcel.writeString(this.groupIcon);
        parcel.writeInt(this.memberCnt);
        parcel.writeInt(this.userAddStatus);
        parcel.writeString(this.groupNum);
    }

    public GroupBinderSpellingVo() {
    }

    /**
     * Must mirror writeToParcel field by field: groupId, role, groupName, groupIcon, memberCnt,
     * userAddStatus, groupNum. A new field has to be added at the same position on both sides.
     */
    protected GroupBinderSpellingVo(Parcel in) {
        this.groupId = in.readString();
        this.role = in.readInt();
        this.groupName = in.readString();
        this.groupIcon = in.readString();
        this.memberCnt = in.readInt();
        this.userAddStatus = in.readInt();
        this.groupNum = in.readString();
    }

    public static final Parcelable.Creator<GroupBinderSpellingVo> CREATOR = new Parcelable.Creator<GroupBinderSpellingVo>() {
        @Override
        public GroupBinderSpellingVo createFromParcel(Parcel source) {
            return new GroupBinderSpellingVo(source);
        }

        @Override
        public GroupBinderSpellingVo[] newArray(int size) {
            return new GroupBinderSpellingVo[size];
        }
    };
}
