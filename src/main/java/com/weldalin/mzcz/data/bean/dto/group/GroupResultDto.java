package com.weldalin.mzcz.data.bean.dto.group;

/**
 * 用户操作结果实体：加入、退出、踢出
 */
public class GroupResultDto {

    /**
     * 操作结果：0：成功，1：关闭的群组群，2：不是群的成员，3：群主转移后才能退出群 4：不能踢出群主
     */
    public int resultCode;

}
