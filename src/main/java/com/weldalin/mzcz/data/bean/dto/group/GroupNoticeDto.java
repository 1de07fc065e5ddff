/*
 * Parcelable holder for one group announcement with its nickname, avatar, role, time and two
 * flags. Photos are kept as a JSON string in photoList, and getImgList parses that string into a
 * list of strings on each call. Parcelling writes the nine fields in declaration order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * =============群公告=========
 *
 */
public class GroupNoticeDto implements Parcelable {
    public String announcement;
    public String nickName;
    public String createTime;
    public int id;
    public String imageUrl;
    public int role;
    /**
     * Raw JSON array text; for example ["a.jpg","b.jpg"] becomes a two-element list in getImgList.
     */
    public String photoList;
    public boolean pushNewMember;
    public boolean topStatus;

    public List<String> getImgList(){
        // Starts as an empty ArrayList, so when StringUtils3.isNotEmpty rejects photoList the
        // caller gets an empty list rather than null. Otherwise Gson's result replaces it, and
        // malformed text makes Gson throw.
        List<String> list = new ArrayList<>();
        if(StringUtils3.isNotEmpty(photoList)){
            list = JsonUtils.getInstance().getGson().fromJson(photoList,new TypeToken<List<String>>(){}.getType());
        }
        return list;
    }

    public GroupNoticeDto() {
    }

    public static final Creator<GroupNoticeDto> CREATOR = new Creator<GroupNoticeDto>() {
        @Override
        public GroupNoticeDto createFromParcel(Parcel in) {
            return new GroupNoticeDto(in);
        }

        @Override
        public GroupNoticeDto[] newArray(int size) {
            return new GroupNoticeDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(announcement);
        parcel.writeString(nickName);
        parcel.writeString(createTime);
        parcel.writeInt(id);
        parcel.writeString(imageUrl);
        parcel.writeInt(role);
        parcel.writeString(photoList);
        parcel.writeByte((byte) (pushNewMember ? 1 : 0));
        parcel.writeByte((byte) (topStatus ? 1 : 0));
    }

    protected GroupNoticeDto(Parcel in) {
        announcement = in.readString();
        nickName = in.readString();
        createTime = in.readString();
        id = in.readInt();
        imageUrl = in.readString();
        role = in.readInt();
        photoList = in.readString();
        pushNewMember = in.readByte() != 0;
        topStatus = in.readByte() != 0;
    }
}
