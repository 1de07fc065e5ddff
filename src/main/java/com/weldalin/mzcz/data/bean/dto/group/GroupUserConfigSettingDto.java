/*
 * Per-user chat setting; remainingTime is an Integer and may be null.
 */
package com.weldalin.mzcz.data.bean.dto.group;

public class GroupUserConfigSettingDto {

    public String nickName;
    /** 对方会话状态：0关闭，1开启 **/
    public int conversationStatus;
    /** 禁言倒计时（秒） **/
    public Integer remainingTime;
}
