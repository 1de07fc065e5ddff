/*
 * Friend entry that extends UserMeta with a remark, a signature and a level icon. The FriendInfo
 * and FriendCardVo constructors copy the same nine fields from their sources. named() leaves the
 * choice between nickname and remark to FriendNames.chooseName. The class parcels ten values in a
 * fixed order.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.po.FriendInfo;
import com.weldalin.mzcz.data.bean.vo.FriendCardVo;
import com.weldalin.mzcz.utils.friend.FriendNames;

public class Friend extends UserMeta implements Parcelable {

    public String named() {
        return FriendNames.chooseName(nickname, remark);
    }

    /**
     * 好友备注
     */
    public String remark;
    public String signature;
    public String levelImage; // 等级图标

    public Friend(FriendInfo friend) {
        uid = friend.uid;
        avatar = friend.avatar;
        nickname = friend.nickname;
        mz = friend.mz;
        userType = friend.userType;
        userVImage = friend.userVImage;
        this.remark = friend.remark;
        this.signature = friend.signature;
        this.levelImage = friend.levelImage;
    }

    /**
     * Performs the same field copy as the FriendInfo constructor, so a field added to one should
     * be added to the other.
     */
    public Friend(FriendCardVo friend) {
        uid = friend.uid;
        avatar = friend.avatar;
        nickname = friend.nickname;
        mz = friend.mz;
        userType = friend.userType;
        userVImage = friend.userVImage;
        this.remark = friend.remark;
        this.signature = friend.signature;
        this.levelImage = friend.levelImage;
    }

    /**
     * Leaves every field at its Java default.
     */
    public Friend() {

    }

    /**
     * Must mirror writeToParcel exactly. mz is written in both the first and the sixth slot, so
     * both reads are needed to keep later fields aligned; the second read overwrites the first
     * with the same value.
     */
    protected Friend(Parcel in) {
        mz = in.readString();
        remark = in.readString();
        uid = in.readString();
        avatar = in.readString();
        nickname = in.readString();
        mz = in.readString();
        userType = in.readInt();
        userVImage = in.readString();
        signature = in.readString();
        levelImage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mz);
        dest.writeString(remark);
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeString(mz);
        dest.writeInt(userType);
        dest.writeString(userVImage);
        dest.writeString(signature);
        dest.writeString(levelImage);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
