/*
 * Carries one page of online user data for a behavior and circle: user summaries, their uuids,
 * page, size and a hasNext flag.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import com.weldalin.mzcz.data.bean.vo.circle.OnlineUserListVo;

import java.util.List;

public class QueryOnlineUserDataByBehaviorDto {


    public String behavior;
    public int circleId;
    public boolean hasNext;
    public int page;
    public int size;
    public List<OnlineUserListVo> userSimpleInfoList;
    public List<String> userUuidList;
}
