package com.weldalin.mzcz.data.bean.dto.group;

/**
 * receiveUserStatus is boxed, so it can stay null while openUserStatus always carries a value.
 */
public class GroupTempSettingParams {

    /** 群编码 */
    public String groupCode;

    /** 开启用户状态 【0：关闭 1：开启 2：取消设置】【注：0代表关闭，1代表开启，2代表重置为跟随群开关（该状态为群主和管理才有）】 */
    public int openUserStatus;

    /** 接收用户状态 【0：关闭 1：开启】 */
    public Integer receiveUserStatus;

    /** 接收用户uuID */
    public String receiveUuid;

}
