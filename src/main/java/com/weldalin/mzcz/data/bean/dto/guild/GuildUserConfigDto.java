/*
 * Guild form of the user config, adding unread, notice-read and apply-status fields that
 * getGuildInfo copies into GuildInfoDto.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigDto;

public class GuildUserConfigDto extends GroupUserConfigDto {

    /** 是否有未读消息 **/
    public boolean hasNotReadMsg;

    /** 未阅结果 false:未读，true:已读 */
    public boolean unionNotifyReadStatus;

    /** 用户申请状态，1发送申请描述，0已经在群里，-1未发送申请描述,2申请成功,3申请失败 */
    public Integer userAddStatus;

}
