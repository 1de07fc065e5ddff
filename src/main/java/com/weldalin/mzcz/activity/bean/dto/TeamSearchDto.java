/*
 * Holds one team search result and lets it travel between Android components as a Parcelable.
 * writeToParcel writes sixteen fields in a fixed order, and the Parcel constructor reads them back
 * in exactly that order; CREATOR calls that constructor when a parcel is unpacked. The class also
 * carries the BizMarker type.
 */
package com.weldalin.mzcz.activity.bean.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Parcelable lets instances be put into an Intent or Bundle and rebuilt through CREATOR.
 */
public class TeamSearchDto implements BizMarker, Parcelable {
    /**
     * 加入状态
     */
    public int addStatus;
    public String description;
    /**
     * 助力值
     */
    public int integral;
    /**
     * 最大成员数量
     */
    public int maxMemberCnt;
    /**
     * 最大推荐数量
     */
    public int maxVoteNum;
    /**
     * 群编码
     */
    public String teamCode;
    /**
     * IM群号
     */
    public String teamImNum;
    /**
     * 群头像
     */
    public String teamImg;
    /**
     * 群成员数量
     */
    public int teamMemberCnt;
    /**
     * 群名称
     */
    public String teamName;
    /**
     * 已推荐数量
     */
    public int voteNum;
    /**
     * 搜索内容
     */
    public String searchValue;
    /**
     * 活动状态
     */
    public int activityStatus;

    public long wordsCount;
    public int bonusAmount;
    public long createTime;

    public TeamSearchDto() {
    }

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them:
     * readInt for int fields, readString for strings, readLong for wordsCount and createTime. A
     * new field has to be added at the same position in both methods, or every later field is read
     * from the wrong place in the parcel.
     */
    protected TeamSearchDto(Parcel in) {
        addStatus = in.readInt();
        description = in.readString();
        integral = in.readInt();
        maxMemberCnt = in.readInt();
        maxVoteNum = in.readInt();
        teamCode = in.readString();
        teamImNum = in.readString();
        teamImg = in.readString();
        teamMemberCnt = in.readInt();
        teamName = in.readString();
        voteNum = in.readInt();
        searchValue = in.readString();
        activityStatus = in.readInt();
        wordsCount = in.readLong();
        bonusAmount = in.readInt();
        createTime = in.readLong();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<TeamSearchDto> CREATOR = new Creator<TeamSearchDto>() {
        @Override
        public TeamSearchDto createFromParcel(Parcel in) {
            return new TeamSearchDto(in);
        }

        @Override
        public TeamSearchDto[] newArray(int size) {
            return new TeamSearchDto[size];
        }
    };

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int index) {
        // The second argument holds Parcelable write flags and is not used; the order of writes
        // below defines the layout the Parcel constructor depends on.
        parcel.writeInt(addStatus);
        parcel.writeString(description);
        parcel.writeInt(integral);
        parcel.writeInt(maxMemberCnt);
        parcel.writeInt(maxVoteNum);
        parcel.writeString(teamCode);
        parcel.writeString(teamImNum);
        parcel.writeString(teamImg);
        parcel.writeInt(teamMemberCnt);
        parcel.writeString(teamName);
        parcel.writeInt(voteNum);
        parcel.writeString(searchValue);
        parcel.writeInt(activityStatus);
        parcel.writeLong(wordsCount);
        parcel.writeInt(bonusAmount);
        parcel.writeLong(createTime);
    }
}
