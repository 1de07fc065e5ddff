/*
 * Guild detail view built on GroupInfoDto, adding score, game and notice fields. getMembers turns
 * the inherited member list into GuildMemberDto copies. The class extends the parent's Parcel
 * format by writing its own fields after the parent's. The Parcel constructor calls super(in)
 * first and then reads the same six values in the order writeToParcel wrote them, so the two
 * methods must change together.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupMemberDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟详情
 */
public class GuildInfoDto extends GroupInfoDto {
    /** 是否有未读消息 **/
    public boolean hasNotReadMsg;
    /** 用户申请状态 **/
    public Integer userAddStatus;
    /** 本周贡献 **/
    public Integer weekScore;
    /** 总积分 **/
    public Integer aggregateScore;
    /** 游戏场次 **/
    public Integer gameCount;
    /** 游戏胜率 **/
    public String gameWinRate;
    /** 联盟通知 **/
    public String unionNotify;
    /** false:未读，true:已读 */
    public boolean notifyReadStatus;

    /**
     * Builds a new list with the same size and order as userGroupMembersVOS, copying eight fields
     * per member; other GroupMemberDto fields stay at their defaults. A null source list throws on
     * size().
     */
    public List<GuildMemberDto> getMembers(){
        List<GuildMemberDto> members = new ArrayList<>(userGroupMembersVOS.size());
        for (GroupMemberDto it : userGroupMembersVOS) {
            GuildMemberDto member = new GuildMemberDto();
            member.imageUrl = it.imageUrl;
            member.userUuid = it.userUuid;
            member.nickName = it.nickName;
            member.userType = it.userType;
            member.authenticationImage = it.authenticationImage;
            member.mzOpenId = it.mzOpenId;
            member.groupCode = it.groupCode;
            member.role = it.role;
            members.add(member);
        }
        return members;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that super(in) in the Parcel constructor reads them back
        // before the fields below.
        super.writeToParcel(dest, flags);
        // writeValue is used for the Integer fields because it can carry null, which readValue
        // then returns as null.
        dest.writeValue(this.aggregateScore);
        dest.writeValue(this.gameCount);
        dest.writeString(this.gameWinRate);
        dest.writeValue(this.weekScore);
        dest.writeString(this.unionNotify);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.notifyReadStatus ? (byte) 1 : (byte) 0);
    }

    public GuildInfoDto() {
    }

    protected GuildInfoDto(Parcel in) {
        super(in);
        this.aggregateScore = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gameCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gameWinRate = in.readString();
        this.weekScore = (Integer) in.readValue(Integer.class.getClassLoader());
        this.unionNotify = in.readString();
        this.notifyReadStatus = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds instances from a Parcel through this field; it must stay public static final
     * and be named CREATOR.
     */
    public static final Parcelable.Creator<GuildInfoDto> CREATOR = new Parcelable.Creator<GuildInfoDto>() {
        @Override
        public GuildInfoDto createFromParcel(Parcel source) {
            return new GuildInfoDto(source);
        }

        @Override
        public GuildInfoDto[] newArray(int size) {
            return new GuildInfoDto[size];
        }
    };
}
