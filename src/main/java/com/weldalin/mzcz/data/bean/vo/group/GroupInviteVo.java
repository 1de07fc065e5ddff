/*
 * Holds a group entry for an invite list; sendInvited defaults to false.
 */
package com.weldalin.mzcz.data.bean.vo.group;

public class GroupInviteVo {

    public String groupId;
    public int role;
    public String groupName;
    public String groupIcon;
    public int memberCnt;
    public boolean sendInvited = false;// 是否发出邀请
}
