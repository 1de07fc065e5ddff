package com.weldalin.mzcz.data.type;

/**
 * 公会角色，1=创建者 2=管理员 3=普通用户
 */
public @interface GuildRole {
    /**
     * A lower number is a higher role, from OWNER 1 down to MEMBER 3.
     */
    int OWNER = 1;
    int MANAGER = 2;
    int MEMBER = 3;
}
