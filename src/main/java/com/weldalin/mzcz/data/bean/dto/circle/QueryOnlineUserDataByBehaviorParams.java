/*
 * Holds query parameters: behavior, circle id, page, size, and lists of dynamic ids and user
 * uuids.
 */
package com.weldalin.mzcz.data.bean.dto.circle;

import java.util.List;

public class QueryOnlineUserDataByBehaviorParams {

    public String behavior;
    public int circleId;
    public List<String> dynamicIdList;
    public int page;
    public int size;
    public List<String> userUuidList;
}
