/*
 * Entry result: the user's guild code and an unread-message flag.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

public class GuildEnterDto {

    /** 我的联盟：返回联盟编码 **/
    public String myUnion;
    /** 是否有未读消息 **/
    public boolean hasNotReadMsg;

}
