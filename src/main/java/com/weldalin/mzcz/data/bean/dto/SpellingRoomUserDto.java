/*
 * Links one user to one room, with timestamps, room and entry types, and display data for that
 * user.
 */
package com.weldalin.mzcz.data.bean.dto;

/**
 * 用户房间关联
 */
public class SpellingRoomUserDto {
    public Integer id;
    public String userUuid;
    public String roomCode;
    public Long createTime;
    public Long updateTime;
    /**
     * 关联唯一性 : true 正常 false 异常(如掉坑)
     */
    public Boolean roomStatus;
    public Integer status;
    public Integer roomId;
    public Integer enterType;
    public Integer vipType;
    public Integer roomType;
    public Integer type;
    public String nickName;
    public String imageUrl;
    public String authenticationImage;
    public Integer identity;
    /**
     * Boxed, so null is a third state beside true and false.
     */
    public Boolean isConfirm;

}
