/*
 * Room filter option that can be written to and rebuilt from an Android Parcel: description,
 * on/off status, range labels, game condition and mode, limits and button state. writeToParcel
 * writes all fifteen fields in one fixed order, and the Parcel constructor reads them back in
 * exactly that order. Parcel values carry no names, so reordering or adding a field on one side
 * only shifts every later read.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomFilterDataDto implements Parcelable {

    /** 条件描述 **/
    public String descibes;
    /** 条件状态 开启为1，关为0 **/
    public boolean status;
    /** 玩法游戏类型(1有时间限制的,2没有时间限制的) **/
    public String playtypeRang;
    /** 时间范围 1:30分钟20:15分钟 仅在游戏类型为1 的时候存在 **/
    public String timeRang;
    /** 人数范围  1:1  2:2-4 **/
    public String peopleRange;
    /** 字数范围 3:2000字  1:500字 仅在游戏类型为2 的时候存在 **/
    public String wordsRange;
    /** 创建时间 **/
    public long createTime;
    /** 玩法游戏条件: 1萌战玩法 2失语玩法 **/
    public int gameCondition;
    /** 玩法游戏模式: 1单排单场 2多排多场 3组队多场 **/
    public int type;
    /** 筛选ID **/
    public int id;
    /** 最大人数 **/
    public int max;
    /** 最小时间，秒 **/
    public int min;
    /** 筛选名称,条件名称 **/
    public String name;
    /** 是否置灰创建的按钮; 1置灰 **/
    public int btnStatus;
    /** 过滤条件按网络参数复位状态 **/
    public boolean selectedOpt;


    /**
     * No-argument constructor for building an option directly; every field starts at its Java
     * default.
     */
    public RoomFilterDataDto() {
    }


    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is createTime, descibes, gameCondition, id, max, min, name, peopleRange,
     * playtypeRang, status, btnStatus, timeRang, type, wordsRange, selectedOpt, which differs from
     * the field declaration order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.createTime);
        parcel.writeString(this.descibes);
        parcel.writeInt(this.gameCondition);
        parcel.writeInt(this.id);
        parcel.writeInt(this.max);
        parcel.writeInt(this.min);
        parcel.writeString(this.name);
        parcel.writeString(this.peopleRange);
        parcel.writeString(this.playtypeRang);
        // Booleans go out as one byte, 1 for true and 0 for false.
        parcel.writeByte(this.status ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.btnStatus);
        parcel.writeString(this.timeRang);
        parcel.writeInt(this.type);
        parcel.writeString(this.wordsRange);
        parcel.writeByte(this.selectedOpt ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must mirror writeToParcel step for step. For example, swapping the max and min reads
     * here would silently exchange their values, since both are ints.
     */
    protected RoomFilterDataDto(Parcel in) {
        this.createTime = in.readLong();
        this.descibes = in.readString();
        this.gameCondition = in.readInt();
        this.id = in.readInt();
        this.max = in.readInt();
        this.min = in.readInt();
        this.name = in.readString();
        this.peopleRange = in.readString();
        this.playtypeRang = in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        this.status = in.readByte() != 0;
        this.btnStatus = in.readInt();
        this.timeRang = in.readString();
        this.type = in.readInt();
        this.wordsRange = in.readString();
        this.selectedOpt = in.readByte() != 0;
    }

    /**
     * Android rebuilds the object from a Parcel through this field, so it must remain public
     * static final and be named CREATOR. newArray only allocates an empty array of the given size.
     */
    public static final Creator<RoomFilterDataDto> CREATOR = new Creator<RoomFilterDataDto>() {
        @Override
        public RoomFilterDataDto createFromParcel(Parcel source) {
            return new RoomFilterDataDto(source);
        }

        @Override
        public RoomFilterDataDto[] newArray(int size) {
            return new RoomFilterDataDto[size];
        }
    };
}
