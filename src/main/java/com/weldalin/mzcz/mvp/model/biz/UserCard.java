/*
 * Holds a user's profile fields for display, built from one of three source types or restored from
 * a Parcel. Each source constructor maps its own field names and follow encoding onto
 * followStatus, so one user can carry different values depending on where the card came from.
 * Identity rests on uid alone, which equals and hashCode both use. getSender lazily builds and
 * keeps a Sender from the identity fields.
 */
package com.weldalin.mzcz.mvp.model.biz;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.dto.UserProfileDto;
import com.weldalin.mzcz.data.bean.po.UserInfo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.GuildRole;
import com.weldalin.mzcz.data.type.UserType;

/**
 * 个人信息卡片，可由 UserInfo、FriendInfoDto、UserProfileDto 构造
 */
public class UserCard implements Parcelable, DisplayItem {
    /**
     * The empty default lets a no-argument card be compared and hashed; the other constructors
     * replace it with the source value.
     */
    public String uid = ""; //uuid
    public String mzOpenId;
    public String avatar;
    public String background;
    public String nickname;
    public String signature;
    public @UserType Integer userType;
    public String userVImage;
    public String level;
    public String levelImage;

    public @Gender Integer gender;
    public Integer followCnt;
    public Integer fansCnt;
    public Integer userHot;
    public @FollowStatus Integer followStatus;
    public Boolean hasBlacklist;
    public String guildName;
    public @GuildRole Integer guildRole;

    /**
     * Not written to the Parcel; after unparceling it is built again on first use.
     */
    private Sender sender;

    /**
     * Built once from the current fields and then returned as is, so fields changed after the
     * first call are not reflected.
     */
    public Sender getSender() {
        if (sender == null) {
            sender = new Sender();
            sender.uid = uid;
            sender.avatar = avatar;
            sender.nickname = nickname;
            sender.userType = userType;
            sender.userVImage = userVImage;
        }
        return sender;
    }

    /**
     * True only when both name and role are set; the FriendInfoDto constructor leaves both null
     * when unionRole is -1.
     */
    public boolean hasGuild() {
        return guildName != null && guildRole != null;
    }

    public UserCard() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserCard)) return false;
        UserCard userCard = (UserCard) o;
        // Two cards with the same uid are equal even if every other field differs.
        return uid.equals(userCard.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in a fixed order that the Parcel constructor reads back in the same order.
        // Integer fields use writeValue so that null survives the round trip. Any added field must
        // change both methods in step.
        dest.writeString(this.uid);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.avatar);
        dest.writeString(this.background);
        dest.writeString(this.nickname);
        dest.writeString(this.signature);
        dest.writeValue(this.userType);
        dest.writeString(this.userVImage);
        dest.writeString(this.level);
        dest.writeString(this.levelImage);
        dest.writeValue(this.gender);
        dest.writeValue(this.followCnt);
        dest.writeValue(this.fansCnt);
        dest.writeValue(this.userHot);
        dest.writeValue(this.followStatus);
    }

    public UserCard(UserInfo userInfo) {
        this.uid = userInfo.uid;
        this.mzOpenId = userInfo.mz;
        this.avatar = userInfo.avatar;
        this.background = userInfo.background;
        this.nickname = userInfo.nickname;
        this.signature = userInfo.signature;
        this.userType = userInfo.userType;
        this.userVImage = userInfo.userVImage;
        this.level = userInfo.level;
        this.levelImage = userInfo.levelImage;
        this.gender = userInfo.gender;
        this.followCnt = userInfo.followCnt;
        this.fansCnt = userInfo.fansCnt;
        this.userHot = userInfo.userHot;
        // A card built from UserInfo always gets followStatus 1, whatever the source holds.
        this.followStatus = 1;
        this.hasBlacklist = userInfo.hasBlacklist;
        this.guildName = userInfo.guildName;
        this.guildRole = userInfo.guildRole;
    }

    public UserCard(FriendInfoDto friendInfoDto) {
        this.uid = friendInfoDto.userUuid;
        this.mzOpenId = friendInfoDto.mzOpenId;
        this.nickname = friendInfoDto.nickName;
        this.avatar = friendInfoDto.imageUrl;
        this.background = friendInfoDto.bgImageUrl;
        this.signature = friendInfoDto.signature;
        this.userVImage = friendInfoDto.authenticationImage;
        this.level = friendInfoDto.userLevel;
        this.levelImage = friendInfoDto.userLevelImage;
        this.gender = friendInfoDto.sex;
        this.userType = friendInfoDto.userType;

        this.followCnt = friendInfoDto.followerCnt;
        this.fansCnt = friendInfoDto.fansCnt;
        this.userHot = friendInfoDto.userHotNum;
        // Not followed gives 3 when addStatus is 1, else 0; followed gives 1.
        if (!friendInfoDto.isFollow) {
            this.followStatus = friendInfoDto.addStatus == 1 ? 3 : 0;
        } else {
            this.followStatus = 1;
        }
        this.hasBlacklist = friendInfoDto.hasBlacklist;
        // A role of -1 leaves the guild fields null, so hasGuild returns false.
        if (friendInfoDto.unionRole != -1) {
            this.guildName = friendInfoDto.unionName;
            this.guildRole = friendInfoDto.unionRole;
        }
    }

    public UserCard(UserProfileDto dto) {
        uid = dto.uuid;
        mzOpenId = dto.mzOpenId;
        avatar = dto.imageUrl;
        background = dto.bgImageUrl;
        nickname = dto.nickName;
        signature = dto.signature;
        userType = dto.userType;
        UserAuthenticationVO authentication = dto.userAuthenticationVO;
        // Missing authentication gives an empty badge URL rather than null.
        if (authentication != null) userVImage = authentication.authenticationImage;
        else userVImage = "";

        level = dto.userLevel;
        levelImage = dto.userLevelImage;

        gender = dto.sex;
        followCnt = dto.followerCnt;
        fansCnt = dto.fansCnt;
        userHot = dto.userHotNum;
        // Only 1 or 0 here; this source never yields 3.
        followStatus = dto.isFollow ? 1 : 0;
        hasBlacklist = dto.hasBlackStatus;
        guildName = dto.unionName;
        guildRole = dto.unionRole;
    }

    protected UserCard(Parcel in) {
        this.uid = in.readString();
        this.mzOpenId = in.readString();
        this.avatar = in.readString();
        this.background = in.readString();
        this.nickname = in.readString();
        this.signature = in.readString();
        // readValue returns the boxed value or null, mirroring writeValue.
        this.userType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userVImage = in.readString();
        this.level = in.readString();
        this.levelImage = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fansCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userHot = (Integer) in.readValue(Integer.class.getClassLoader());
        this.followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Rebuilds cards through the Parcel constructor, so its read order must match writeToParcel.
     */
    public static final Creator<UserCard> CREATOR = new Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel source) {
            return new UserCard(source);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };
}
