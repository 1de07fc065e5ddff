/*
 * Holds one entry of a circle apply list: permission flags, circle appearance and classification,
 * the user's identity, an opinion and a status. Equality and hashing depend only on the boxed id,
 * so two instances with the same id count as equal in sets and lists even when other fields
 * differ, and two null ids are also equal. writeToParcel and the Parcel constructor walk the same
 * nineteen fields in the same order.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class CircleApplyListDto implements Parcelable {

    public int allowDelete;
    public int allowModify;
    public int allowRecall;
    public String circleColor;
    public String circleDescribe;
    public String circleName;
    public String circleUrl;
    public int classifyType;
    public String classifyTypeName;
    public String createTime;
    /**
     * Boxed so it can be null; equals, hashCode and the parcel code all accept null here.
     */
    public Integer id;
    public String introducton;
    public String mzOpenId;
    public String nickname;
    public String opinion;
    public int status;
    public String statusName;
    public String userUuid;
    public int communityTagId; // 标签id

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CircleApplyListDto) {
            Integer otherId = ((CircleApplyListDto) obj).id;
            // Null-safe comparison where null matches only null and otherwise Integer.equals
            // compares values, so ids 300 and 300 in separate Integer objects still match, which
            // == would not guarantee.
            return id == null ? otherId == null : id.equals(otherId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public static final Creator<CircleApplyListDto> CREATOR = new Creator<CircleApplyListDto>() {
        @Override
        public CircleApplyListDto createFromParcel(Parcel in) {
            return new CircleApplyListDto(in);
        }

        @Override
        public CircleApplyListDto[] newArray(int size) {
            return new CircleApplyListDto[size];
        }
    };

    public CircleApplyListDto() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allowDelete);
        dest.writeInt(this.allowModify);
        dest.writeInt(this.allowRecall);
        dest.writeString(this.circleColor);
        dest.writeString(this.circleDescribe);
        dest.writeString(this.circleName);
        dest.writeString(this.circleUrl);
        dest.writeInt(this.classifyType);
        dest.writeString(this.classifyTypeName);
        dest.writeString(this.createTime);
        // writeValue tags the type so a null id survives, and the matching readValue casts it back
        // to Integer.
        dest.writeValue(this.id);
        dest.writeString(this.introducton);
        dest.writeString(this.mzOpenId);
        dest.writeString(this.nickname);
        dest.writeString(this.opinion);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeString(this.userUuid);
        // communityTagId is written last and read last, so any new field must be added at the same
        // position on both sides.
        dest.writeInt(this.communityTagId);
    }

    protected CircleApplyListDto(Parcel in) {
        this.allowDelete = in.readInt();
        this.allowModify = in.readInt();
        this.allowRecall = in.readInt();
        this.circleColor = in.readString();
        this.circleDescribe = in.readString();
        this.circleName = in.readString();
        this.circleUrl = in.readString();
        this.classifyType = in.readInt();
        this.classifyTypeName = in.readString();
        this.createTime = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.introducton = in.readString();
        this.mzOpenId = in.readString();
        this.nickname = in.readString();
        this.opinion = in.readString();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.userUuid = in.readString();
        this.communityTagId = in.readInt();
    }
}
