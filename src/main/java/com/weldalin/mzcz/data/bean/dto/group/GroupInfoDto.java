/*
 * Parcelable holder for a group's full details: profile text, type and join settings, member and
 * admin lists, counts, and the fields copied in from uuidInfo. writeToParcel and the Parcel
 * constructor walk the same 27 fields in the same order, and CREATOR uses that constructor.
 * Nullable Integer fields go through writeValue and readValue so that null survives the trip, and
 * booleans are written as one byte each.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoDto implements Parcelable {
    public boolean bannedStatus;
    public String groupImg;
    public String groupIntro;
    public String groupName;
    public int groupStatus;
    public String groupType;
    public String createTime;
    public String groupCode;
    public String groupNum;
    public String addType;
    public String findType;
    /**
     * Boxed so that an absent code stays null, which is also why these fields are parcelled with
     * writeValue rather than writeInt.
     */
    public Integer addTypeCode;
    public Integer findTypeCode;
    public String groupAnnouncement;

    public List<GroupMemberDto> userGroupMembersVOS;
    public List<GroupMemberDto> userGroupAdminVOS;

    public int maxMember;
    public int memberCnt;


    /**
     * groupNewsNotShow, role, shieldingGroupNews, groupNickName and newMember are overwritten from
     * uuidInfo by GroupDetailsInfoDto.getGroupInfo.
     */
    public boolean groupNewsNotShow;
    public int role;

    public boolean shieldingGroupNews;
    public int invitedStatus;
    public String invitedType;
    public Integer invitedTypeCode;
    public Integer allowTemporaryConversation;

    public String groupNickName;

    public Integer newMember;

    public GroupInfoDto() {
    }


    public static final Creator<GroupInfoDto> CREATOR = new Creator<GroupInfoDto>() {
        @Override
        public GroupInfoDto createFromParcel(Parcel in) {
            return new GroupInfoDto(in);
        }

        @Override
        public GroupInfoDto[] newArray(int size) {
            return new GroupInfoDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added to the class must be written here and read at the same position in the
        // Parcel constructor; a shift makes every later read take the wrong bytes.
        parcel.writeByte((byte) (bannedStatus ? 1 : 0));
        parcel.writeString(groupImg);
        parcel.writeString(groupIntro);
        parcel.writeString(groupName);
        parcel.writeInt(groupStatus);
        parcel.writeString(groupType);
        parcel.writeString(createTime);
        parcel.writeString(groupCode);
        parcel.writeString(groupNum);
        parcel.writeString(addType);
        parcel.writeString(findType);
        parcel.writeValue(addTypeCode);
        parcel.writeValue(findTypeCode);
        parcel.writeString(groupAnnouncement);
        parcel.writeList(userGroupMembersVOS);
        parcel.writeList(userGroupAdminVOS);
        parcel.writeInt(maxMember);
        parcel.writeInt(memberCnt);
        parcel.writeByte((byte) (groupNewsNotShow ? 1 : 0));
        parcel.writeInt(role);
        parcel.writeByte((byte) (shieldingGroupNews ? 1 : 0));
        parcel.writeInt(invitedStatus);
        parcel.writeString(invitedType);
        parcel.writeValue(invitedTypeCode);
        parcel.writeValue(allowTemporaryConversation);
        parcel.writeString(groupNickName);
        parcel.writeValue(newMember);
    }

    protected GroupInfoDto(Parcel in) {
        bannedStatus = in.readByte() != 0;
        groupImg = in.readString();
        groupIntro = in.readString();
        groupName = in.readString();
        groupStatus = in.readInt();
        groupType = in.readString();
        createTime = in.readString();
        groupCode = in.readString();
        groupNum = in.readString();
        addType = in.readString();
        findType = in.readString();
        // readValue returns null where null was written, matching the boxed fields.
        addTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        findTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        groupAnnouncement = in.readString();
        // Each field is pointed at a new ArrayList before readList fills it, so both lists are
        // non-null after unparceling, even when they are empty.
        userGroupMembersVOS = new ArrayList<>();
        in.readList(userGroupMembersVOS, GroupMemberDto.class.getClassLoader());
        userGroupAdminVOS = new ArrayList<>();
        in.readList(userGroupAdminVOS, GroupMemberDto.class.getClassLoader());
        maxMember = in.readInt();
        memberCnt = in.readInt();
        groupNewsNotShow = in.readByte() != 0;
        role = in.readInt();
        shieldingGroupNews = in.readByte() != 0;
        invitedStatus = in.readInt();
        invitedType = in.readString();
        invitedTypeCode = (Integer) in.readValue(Integer.class.getClassLoader());
        allowTemporaryConversation = (Integer) in.readValue(Integer.class.getClassLoader());
        groupNickName = in.readString();
        newMember = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
