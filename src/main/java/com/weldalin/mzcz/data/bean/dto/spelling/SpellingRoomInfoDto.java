package com.weldalin.mzcz.data.bean.dto.spelling;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * gameCondition holds its 1 or 2 as a String, while openPassword and status are int codes, so
 * compare each as its own type.
 */
public class SpellingRoomInfoDto implements BizMarker {

    // 房间id
    public int id;
    // 房间名字
    public String roomName;
    // 房间编码
    public String roomNum;
    // 【1萌战 2失语】
    public String gameCondition;
    // 单排单场 = 1，多排多场 = 2
    public int gameType;
    public int roomType;
    // 条件参数
    public int conditionParameter;
    public String roomDescribe;
    // 房间人数
    public int peopleCount;
    // 0正常 1已解散
    public int status;
    // 房间最大人数
    public int maxPlayer;
    // 口令 0无 1有
    public int openPassword;
    // 创建人编码
    public String currentCode;
    public long createTime;
    public long updateTime;
    public String yxroomNum;
    public String roomPassword;
    // 押金 萌豆
    public int deposit;
}
