/*
 * Room info plus whether entering the room requires its password.
 */
package com.weldalin.mzcz.data.bean.dto.spelling;

public class SpellingRoomGroupEnterInfoDto {

    /** 房间信息 **/
    public SpellingRoomInfoDto roomInfo;
    /** 是否需要房间口令 **/
    public boolean needPassword;

}
