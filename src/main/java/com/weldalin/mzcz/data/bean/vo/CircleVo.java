/*
 * Parcelable circle summary, filled either from a list of CircleDto records or from a Parcel. The
 * list constructor looks only at the first record. It falls back to fixed placeholder values (id
 * 0, a default name and logo, zero counts) when the list is empty or that record has no tag id.
 * Parcel writing and reading follow one shared field order.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.data.bean.dto.CircleDto;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.List;

public class CircleVo implements Parcelable {
    public Integer id;
    public String name;
    public String image;
    public Integer userCnt;
    public Integer hotCnt;

    public CircleVo(List<CircleDto> dtoList) {
        if (CollectionUtils.isCollectionNotEmpty(dtoList)) {
            // 只取第一个数据
            CircleDto dto = dtoList.get(0);
            // A first record with a null tagId is handled like an empty list, and its other fields
            // are ignored.
            if (dto.tagId == null) {
                this.id = 0;
                this.name = "未知的圈子";
                this.image = "https://cdn.example/system/logo/logo.png";
                this.userCnt = 0;
                this.hotCnt = 0;
            } else {
                // Fields map straight across: onlineUserCount becomes userCnt and readCount
                // becomes hotCnt, so these stay null whenever the DTO's values are null.
                this.id = dto.tagId;
                this.name = dto.tagName;
                this.image = dto.circleUrl;
                this.userCnt = dto.onlineUserCount;
                this.hotCnt = dto.readCount;
            }
        } else {
            this.id = 0;
            this.name = "未知的圈子";
            this.image = "https://cdn.example/system/logo/logo.png";
            this.userCnt = 0;
            this.hotCnt = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: id, name, image, userCnt, hotCnt.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeValue(this.userCnt);
        dest.writeValue(this.hotCnt);
    }

    public CircleVo() {
    }

    protected CircleVo(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.image = in.readString();
        this.userCnt = (Integer) in.readValue(Integer.class.getClassLoader());
        this.hotCnt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<CircleVo> CREATOR = new Creator<CircleVo>() {
        @Override
        public CircleVo createFromParcel(Parcel source) {
            return new CircleVo(source);
        }

        @Override
        public CircleVo[] newArray(int size) {
            return new CircleVo[size];
        }
    };
}
