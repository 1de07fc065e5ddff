package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.data.type.UserType;

import org.litepal.crud.LitePalSupport;

/**
 * 群成员表
 */
public class GuildMember extends LitePalSupport {
    /**
     * 加密用户ID
     */
    public String uid;
    /**
     * 群编号
     */
    public String guildCode;
    /**
     * 用户昵称
     */
    public String nickname;
    /**
     * 费子号
     */
    public String mz;
    /**
     * 用户头像地址
     */
    public String avatar;
    /**
     * 群角色 1：群主 2：管理员 3：普通成员
     */
    public  Integer  role;
    /**
     * 用户类型 1：普通用户 2：主播用户 32：作家用户 4：投稿
     */
    @UserType
    public Integer userType;

    //认证图片
    public String userVImage;
}
