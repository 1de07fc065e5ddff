/*
 * Room detail: the room itself, its user list, the current user's entry and two counters.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class SpellingRoomDetailDto {
    public SpellingRoomDto userRoom;
    public Integer eliminateSurplusSecond; // 等待剩余时间
    public List<SpellingRoomUserDto> userList;
    public SpellingRoomUserDto currentUser;
    public Integer passiveWords;


}
