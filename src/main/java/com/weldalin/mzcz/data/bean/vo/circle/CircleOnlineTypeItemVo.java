/*
 * One named, tagged group of online users with its headcount and user list.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import java.util.List;

public class CircleOnlineTypeItemVo {

    public String typeName;
    public int typeTag;
    public int onLinePeopleNum;

    public List<OnlineUserListVo> userList;
}
