/*
 * Member settings update request; both message flags are Boolean wrappers and may be null.
 */
package com.weldalin.mzcz.data.bean.dto.group;

public class GroupUpdateMemberConfigParams {

    public String groupCode;

    public String userUuid;

    public String nickName;

    // 是否不显示群消息
    public Boolean groupNewsNotShow;
    // 是否屏蔽群消息
    public Boolean shieldingGroupNews;

}
