package com.weldalin.mzcz.mvp.model.biz;

/**
 * 群组信息
 */
public class GroupInfo2 implements BizMarker {
    /**
     *         groupId: 群组id
     *         groupName: 群名
     *         groupIcon: 图标
     *         shieldingGroupNews: 是否屏蔽群动态
     *         groupNewsNotShow: 是否在群内不显示此人动态
     *         userType: 用户在群内的身份
     */

    public String groupId;
    public String groupName;
    public String groupIcon;
    public boolean shieldingGroupNews;
    public boolean groupNewsNotShow;
    /**
     * Starts at 0, the same as the int default, so this initializer changes nothing.
     */
    public int userType = 0;

}
