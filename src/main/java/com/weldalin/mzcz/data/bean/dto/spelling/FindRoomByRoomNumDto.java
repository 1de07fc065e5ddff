package com.weldalin.mzcz.data.bean.dto.spelling;

/** 通过房间号，查询对局场次 */
public class FindRoomByRoomNumDto {

    // 房间状态
    public int privateRoom;
    // 房间号
    public String roomNum;
    // 口令状态1有0无
    public int openPassword;
}
