/*
 * Parcelable holder for an announcement's group code, text and photo JSON string. getImgList
 * parses photoList into a list of strings the same way GroupNoticeDto does, and the Parcel
 * constructor rebuilds the three string fields for CREATOR.
 */
package com.weldalin.mzcz.data.bean.dto.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeInfoDto implements Parcelable {
    public String groupCode;
    public String announcement;
    public String photoList;

    public List<String> getImgList(){
        // A new empty list is returned when StringUtils3.isNotEmpty rejects photoList. Otherwise
        // the Gson result is returned, parsed again on every call with no caching.
        List<String> list = new ArrayList<>();
        if(StringUtils3.isNotEmpty(photoList)){
            list = JsonUtils.getInstance().getGson().fromJson(photoList,new TypeToken<List<String>>(){}.getType());
        }
        return list;
    }

    public GroupNoticeInfoDto() {
    }

    public static final Creator<GroupNoticeInfoDto> CREATOR = new Creator<GroupNoticeInfoDto>() {
        @Override
        public GroupNoticeInfoDto createFromParcel(Parcel in) {
            return new GroupNoticeInfoDto(in);
        }

        @Override
        public GroupNoticeInfoDto[] newArray(int size) {
            return new GroupNoticeInfoDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes groupCode, announcement, then photoList; the Parcel constructor reads back exactly
     * these three, in this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupCode);
        parcel.writeString(announcement);
        parcel.writeString(photoList);
    }

    protected GroupNoticeInfoDto(Parcel in) {
        // The reads must stay in writeToParcel's order, because Parcel strings carry no field
        // names.
        groupCode = in.readString();
        announcement = in.readString();
        photoList = in.readString();
    }
}
