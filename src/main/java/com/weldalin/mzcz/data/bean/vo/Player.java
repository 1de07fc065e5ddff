/*
 * Represents one participant in a spelling room. It extends Sender with room state: owner,
 * prepared, waived and knocked-out flags, plus the entry time. It can be built from a room user
 * record, from an enter event or from profile fields, and it can be passed through a Parcel.
 * Equality and hashing use only uid, so the same user built in different ways compares equal. A
 * shared placeholder instance carries uid "empty".
 */
package com.weldalin.mzcz.data.bean.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.type.UserType;

public class Player extends Sender implements Parcelable {
    /*
     * 是否为房主
     */
    public boolean owner;
    /*
     * 是否已准备
     */
    public boolean prepare;
    /*
     * 放弃状态
     */
    public boolean waive;
    /*
     * 被打败的 KO状态
     */
    public boolean knockout;
    /*
     * 进入房间时间
     */
    public long enterTime;

    public Player(String uid, String avatar, String nickname, @UserType int userType, String userVImage) {
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.userType = userType;
        this.userVImage = userVImage;
    }

    /**
     * Type 1 makes the owner, and the owner always counts as prepared. Any other player is
     * prepared once status is at least 1; status 4 also sets waive and status 7 sets knockout. For
     * example, a non-owner with status 4 gets prepare true and waive true, and one with status 0
     * gets neither. The avatar URL is percent-decoded with Uri.decode.
     */
    public Player(SpellingRoomUserDto s) {
        this.uid = s.userUuid;
        this.avatar = Uri.decode(s.imageUrl);
        this.nickname = s.nickName;
        this.userType = s.vipType;
        this.userVImage = s.authenticationImage;
        this.enterTime = s.updateTime;
        this.owner = s.type == 1;
        if (owner) {
            this.prepare = true;
        } else {
            this.prepare = s.status >= 1;
        }
        this.waive = s.status == 4;
        this.knockout = s.status == 7;
    }

    /**
     * Every flag starts false and enterTime stays 0. Unlike the room-user constructor, this one
     * uses the avatar URL without decoding.
     */
    public Player(SpellingEventEnter e) {
        SpellingUserDto user = e.user;
        this.uid = user.userUuid;
        this.avatar = user.imageUrl;
        this.nickname = user.nickName;
        this.userType = user.userType;
        this.userVImage = e.user.authenticationImage;
        this.owner = false;
        this.prepare = false;
        this.waive = false;
        this.knockout = false;
    }

    /**
     * Placeholder player with uid "empty"
     */
    private Player() {
        this.uid = "empty";
    }

    /**
     * Only uid is compared, so uid must be non-null. Flags and enterTime are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Player)) return false;
        Sender that = (Sender) o;
        return uid.equals(that.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Shared placeholder. Because equality goes by uid, any Player whose uid is "empty" equals it.
     */
    public static final Player empty = new Player();

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.enterTime);
        dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.prepare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.waive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.knockout ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.userType);
        dest.writeString(this.userVImage);
    }

    /**
     * Reads the ten fields in the same order writeToParcel wrote them. Any byte other than 0 reads
     * as true.
     */
    protected Player(Parcel in) {
        this.enterTime = in.readLong();
        this.owner = in.readByte() != 0;
        this.prepare = in.readByte() != 0;
        this.waive = in.readByte() != 0;
        this.knockout = in.readByte() != 0;
        this.uid = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.userType = in.readInt();
        this.userVImage = in.readString();
    }

}
