/*
 * A user's membership record in one group: role, exit state, profile fields and the two message
 * flags. GuildUserConfigDto extends it, and GuildDetailsInfoDto.getGuildInfo copies its flags,
 * nickName, role and newMember into a GuildInfoDto.
 */
package com.weldalin.mzcz.data.bean.dto.group;

public class GroupUserConfigDto {

    public String userUuid;
    /** 不显示群消息 **/
    public boolean groupNewsNotShow;
    /** 屏蔽群消息 **/
    public boolean shieldingGroupNews;
    /** 群身份（1：群主，2：管理员，3：成员）**/
    public int role;
    /** 0：在群组内，1：退出群组 **/
    public int logout;
    /** 用户类型（1：萌新，9：心机） **/
    public int userType;
    /** 认证图片 **/
    public String authenticationImage;
    /** 用户头像 **/
    public String imageUrl;
    public String mzOpenId;
    public String nickName;
    public String groupCode;
    public String groupOwnerUuid;
    public String modifier;

    public Integer newMember;

}
