package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.type.FollowStatus;

/**
 * 搜索用户结果
 */
public class UserSearchVo extends UserMeta {

    /** 介绍 */
    public String signature;

    /** 关注信息 */
    public @FollowStatus int followStatus;

    /**
     * 命中范围
     */
    public int[] searchCharsRange;
}
