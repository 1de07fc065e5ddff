/*
 * One user restriction with type, time window, status and permissions; type is an untyped wildcard
 * list.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

public class UserLimitDto {

    public int id;
    public String userUuid;
    public int limitType;
    public List<?> type;
    public long startTime;
    public long endTime;
    public int status;
    public long createTime;
    public int permissions;
    public long updateTime;
}
