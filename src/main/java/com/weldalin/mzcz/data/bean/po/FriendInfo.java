package com.weldalin.mzcz.data.bean.po;

import com.weldalin.mzcz.data.type.Gender;
import com.weldalin.mzcz.data.type.UserType;

import org.litepal.crud.LitePalSupport;

/**
 * 作家之家 好友表
 */
public class FriendInfo extends LitePalSupport {

    /**
     * No equals is overridden, so rows with the same uid are still distinct in collections.
     */
    public long id;
    public String uid; //加密用户id
    public String avatar; //头像地址
    public String nickname; //用户昵称
    public String mz; //费子号
    public String signature; //个性签名
    @UserType
    public Integer userType; //用户类型 1：普通用户 2：主播用户 32：作家用户 4：投稿
    public String userVImage;  //认证图片
    @Gender
    public Integer gender; //性别 性别 -1：未设置 0：女 1：男
    public String level; //用户等级
    public String levelImage; //用户等级图片
    public Long groupId; //所在组
    public String remark; //好友备注
    public Integer fansCnt; //粉丝数
    public Integer followCnt; //关注数
    public String remarkDesc; //备注描述
    public String background; // 背景
    public Integer userHot; // 人气值
}
