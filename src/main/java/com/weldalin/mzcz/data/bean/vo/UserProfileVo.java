/*
 * A user profile record that crosses Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor write and read the same fields in the same order, so the byte stream
 * only decodes correctly while the two lists stay aligned. CREATOR is the entry point the
 * framework uses to rebuild instances. The constructor calls the Parcel reads in sequence and
 * shares no other state. named() picks a display name from the inherited nickname and the local
 * remark.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.data.bean.vo.user.UserAuthenticationVO;
import com.weldalin.mzcz.data.bean.vo.user.UserDayLikeVo;
import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.utils.friend.FriendNames;

import java.util.List;

public class UserProfileVo extends UserMeta implements Parcelable {

    public String mz;
    /** 性别 */
    public @Gender int gender;
    /** 系统id */
    public String mzOpenId;
    /** 座右铭 */
    public String signature;
    /** 关注数 */
    public int followCnt;
    /** 粉丝数 */
    public int fansCnt;
    /** 用户类型 */
    public @UserType int userType;
    /** 年龄 */
    public int age;
    /** 星座 */
    public String constellation;
    /** 等级图片 */
    public String levelUrl;
    /** 用户等级字体 */
    public String userLevel;
    /** 用户等级字体图片 */
    public String userLevelImage;
    public String backgroundUrl;// 个人主页背景

    /**当前用户是否是自己*/
    public boolean self;

    /**关注状态*/
    public boolean followed;

    /**用户备注名*/
    public String remark;

    public String nickName; // 昵称

    public int sex; // 性别

    public int bookTotalSize; // 作品总数
    /** 是否已经关注 */
    public boolean isFollow;

    public String imageUrl;// 头像

    public String accid;

    public long registerTime;// 注册时间
    /** 喜欢数 */
    public int likeNum;

    /** 个人主页-背景Url */
    public String bgImageUrl;

    public UserAuthenticationVO userAuthenticationVO;//认证信息

    public UserDayLikeVo userDayLikeVo;

    public String invitationCode;
    /** 关注数 */
    public int followerCnt;
    /** 个人主页-其他人喜欢（礼物） */
    public List<GiftVo> giftVos;
    /** 热度 */
    public int userHotNum;
    /** 动态数 */
    public int dynamicCount;
    /** 文章数 */
    public int articleCount;
    /** 用户简介 */
    public String userDescription;
    /** 会员头像 */
    public String homePageMemberImage;
    /** 等级头像 */
    public String homePageLevelImage;
    /** 背景图列表 */
    public String bgImageUrlList;

    /**黑名单状态*/
    public boolean hasBlackStatus;
    /**好友上限*/
    public boolean friendCountIsMax;
    /**屏蔽状态*/
    public boolean hasShielding;

    /**好友关系类型*/
    public int friendHasType;

    /**公会名*/
    public String guildName;

    /**公会角色*/
    public Integer guildRole;

    /**公会图片*/
    public String guildImg;

    public String guildCode;

    /**
     * The no-argument constructor leaves every field at its Java default: null references, zero
     * numbers and false flags.
     */
    public UserProfileVo() {

    }

    /**
     * Passes the nickname field from UserMeta and the remark set on this object to
     * FriendNames.chooseName, and returns whatever that call selects.
     */
    public String named() {
        return FriendNames.chooseName(nickname, remark);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that would need special flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below has a matching read, at the same position, in the protected Parcel
        // constructor. Inserting, removing or reordering a line here without doing the same there
        // shifts every later field.
        dest.writeString(this.mz);
        dest.writeInt(this.gender);
        dest.writeString(this.signature);
        dest.writeInt(this.followCnt);
        dest.writeInt(this.fansCnt);
        dest.writeInt(this.userType);
        dest.writeInt(this.age);
        dest.writeString(this.constellation);
        dest.writeString(this.levelUrl);
        dest.writeString(this.backgroundUrl);
        // Parcel has no plain boolean writer here, so flags go out as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeString(this.nickName);
        dest.writeInt(this.sex);
        dest.writeInt(this.bookTotalSize);
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.userLevel);
        dest.writeString(this.userLevelImage);
        dest.writeInt(this.followerCnt);
        dest.writeString(this.imageUrl);

        dest.writeString(this.accid);
        dest.writeString(this.bgImageUrl);

        dest.writeString(this.invitationCode);
        dest.writeInt(this.userHotNum);
        dest.writeInt(this.dynamicCount);

        dest.writeInt(this.articleCount);
        // Nested objects are written with writeParcelable, which records the class name so the
        // reader can pick the right CREATOR. A null reference is written as a null marker and read
        // back as null.
        dest.writeParcelable(this.userDayLikeVo, flags);

        dest.writeParcelable(this.userAuthenticationVO, flags);
        // writeTypedList writes a null list as a -1 length, which createTypedArrayList turns back
        // into null, so an absent gift list stays distinct from an empty one.
        dest.writeTypedList(this.giftVos);
        dest.writeString(this.homePageMemberImage);
        dest.writeString(this.homePageLevelImage);
        dest.writeInt(this.likeNum);
        dest.writeString(this.userDescription);
        dest.writeLong(this.registerTime);
        dest.writeString(this.bgImageUrlList);

        dest.writeByte(this.hasBlackStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.friendCountIsMax ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasShielding ? (byte) 1 : (byte) 0);
        dest.writeInt(this.friendHasType);
        dest.writeString(this.guildName);

        // guildRole is a boxed Integer and may be null, so writeValue is used; it tags the value's
        // type, and readValue restores either the number or null.
        dest.writeValue(guildRole);
        dest.writeString(this.guildImg);
        dest.writeString(this.guildCode);
    }

    /**
     * Reads must follow the exact order of writeToParcel. Each read consumes the next bytes
     * regardless of the field it is assigned to.
     */
    protected UserProfileVo(Parcel in) {
        this.mz = in.readString();
        this.gender = in.readInt();
        this.signature = in.readString();
        this.followCnt = in.readInt();
        this.fansCnt = in.readInt();
        this.userType = in.readInt();
        this.age = in.readInt();
        this.constellation = in.readString();
        this.levelUrl = in.readString();
        this.backgroundUrl = in.readString();
        // Any nonzero byte is taken as true, which mirrors the 1/0 encoding used by writeToParcel.
        this.self = in.readByte() != 0;
        this.followed = in.readByte() != 0;
        this.remark = in.readString();
        this.nickName = in.readString();
        this.sex = in.readInt();
        this.bookTotalSize = in.readInt();
        this.isFollow = in.readByte() != 0;
        this.mzOpenId = in.readString();
        this.userLevel = in.readString();
        this.userLevelImage = in.readString();
        this.followerCnt = in.readInt();
        this.imageUrl = in.readString();

        this.accid = in.readString();
        this.bgImageUrl = in.readString();
        this.invitationCode = in.readString();
        this.userHotNum = in.readInt();
        this.dynamicCount = in.readInt();

        this.articleCount = in.readInt();
        // The class loader of each nested type is passed so readParcelable can resolve the class
        // name stored by writeParcelable.
        this.userDayLikeVo = in.readParcelable(UserDayLikeVo.class.getClassLoader());
        this.userAuthenticationVO = in.readParcelable(UserAuthenticationVO.class.getClassLoader());

        this.giftVos = in.createTypedArrayList(GiftVo.CREATOR);
        this.homePageMemberImage = in.readString();
        this.homePageLevelImage = in.readString();

        this.likeNum = in.readInt();
        this.userDescription = in.readString();
        this.registerTime = in.readLong();
        this.bgImageUrlList = in.readString();

        this.hasBlackStatus = in.readByte() != 0;
        this.friendCountIsMax = in.readByte() != 0;
        this.hasShielding = in.readByte() != 0;
        this.friendHasType = in.readInt();
        this.guildName = in.readString();

        // The cast holds because writeValue only ever put an Integer or a null here.
        this.guildRole = (Integer) in.readValue(Integer.class.getClassLoader());
        this.guildImg = in.readString();
        this.guildCode = in.readString();
    }

    /**
     * The framework finds this static field by name to create instances from a Parcel and to build
     * typed arrays, so it must stay public, static and named CREATOR.
     */
    public static final Creator<UserProfileVo> CREATOR = new Creator<UserProfileVo>() {
        @Override
        public UserProfileVo createFromParcel(Parcel source) {
            return new UserProfileVo(source);
        }

        @Override
        public UserProfileVo[] newArray(int size) {
            return new UserProfileVo[size];
        }
    };
}
