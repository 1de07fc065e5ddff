/*
 * Holds one chat-record search result: type, id, image, title, value, time and a list of
 * Integer-array highlight entries.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.ChatType;

import java.util.List;

public class SearchChatRecordVo {

    @ChatType
    public int type;

    public String id;
    // 群头像或好友头像
    public String image;

    public String title;

    public String value;

    public String time;

    public List<Integer[]> highlight;
}
