package com.weldalin.mzcz.data.bean.dto.group;

/**
 * 群临时会话消息
 */
public class GroupTempChatDto {

    public String groupCode;

    public String groupNum;

    public String groupName;

    /**
     * 登录用户状态 若登录用户是群友，则取群友状态；若登录用户是群主，则默认显示开启状态；
     * 若登录用户都不是，则该字段取默认值
     */
    public int loginUserStatus;

    /**
     * 接收用户状态 若接收用户是群友，则取群友状态；若接收用户是群主，则默认显示开启状态；
     * 若接收用户都不是，则该字段取默认值
     */
    public int receiveUserStatus;


    /**
     * 获取发送状态
     * 1开启状态或无接受者群主、群成员开启状态才可单聊发言
     * @return true-允许 false-拒绝
     */
    public boolean getSendStatus(){
        // True only when both statuses equal 1. For example, 1 and 0 gives false, and an unset
        // field reads as 0, so it also blocks sending.
        return loginUserStatus == 1 && receiveUserStatus == 1;
    }

}
