/*
 * Holds a friend's detail profile: identity, remark, signature, sex, images, level, follow and fan
 * counts, relation flags, club name and role, friend group, and the outcome of an add-friend
 * request. Primitive fields such as sex, isFollow, hasBlacklist and addStatus default to 0 or
 * false when absent, while boxed counts, userType and unionRole stay null.
 */
package com.weldalin.mzcz.data.bean.dto;

import com.weldalin.mzcz.data.bean.dto.friend.FriendAddResult;

/**
 * 好友详情
 */
public class FriendInfoDto {
    public String mzOpenId;
    public String userUuid;
    /** 备注 */
    public String remarkName;
    public String describe; // 备注描述
    /**
     * 用户个性签名
     */
    public String signature;
    /** 性别：1=男，2=女，3=保密 */
    public int sex;
    /**
     * 图片
     */
    public String imageUrl;
    /** 背景图片 */
    public String bgImageUrl;
    /**
     * 用户等级名称
     */
    public String userLevel;
    /**
     * 用户等级图标地址
     */
    public String userLevelImage;
    /**
     * 认证图标 0：不是已认证好友，1：是已认证好友 {@link FriendDto#authenticationImage}
     */
    public String authenticationImage;
    /**
     * 用户类型（1普通用户、2盟主）
     */
    public Integer userType;
    /**
     * 关注
     */
    public Integer followerCnt;
    /**
     * 粉丝
     */
    public Integer fansCnt;
    /**
     * 是否关注该用户
     * true 已关注
     */
    public boolean isFollow;
    /**
     * 是否拉黑名单
     */
    public boolean hasBlacklist;
    /**
     * 用户热度
     */
    public Integer userHotNum;
    /**
     * 社团名称
     */
    public String unionName;
    /**
     * 社团身份(0：普通盟员，1：副盟主，2：盟主，3：社团创始人，4：任职管理员，6：申诉，7：推荐，8：待审核，99：驳回)
     */
    public Integer unionRole;
    /**
     * 好友分组id
     */
    public Long groupId;
    /**
     * 添加好友返回信息
     */
    public FriendAddResult addFriendResultMsg;
    /**
     * 0 发送请求状态，1请求通过状态,3 拒绝请求通过状态
     */
    public int addStatus;
    /**
     * 昵称
     */
    public String nickName;
}
