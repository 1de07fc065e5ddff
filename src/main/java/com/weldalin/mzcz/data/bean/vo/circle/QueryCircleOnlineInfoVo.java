/*
 * Online headcount as a long, a polling interval and a list of online users.
 */
package com.weldalin.mzcz.data.bean.vo.circle;

import java.util.List;

public class QueryCircleOnlineInfoVo {
    public long onlineUserNum;//在线总人数
    public int pollingTimeSeconds;//接口轮训时间间隔，单位秒
    public List<CircleOnlineUserItemVo> onlineUserList; //在线用户信息

}
