package com.weldalin.mzcz.data.type;

/**
 * 群角色，1=创建者 2=管理员 3=普通用户
 */
public @interface GroupRole {
    /**
     * A lower number is a higher role, the same values as GuildRole.
     */
    int OWNER = 1;
    int MANAGER = 2;
    int MEMBER = 3;
}
