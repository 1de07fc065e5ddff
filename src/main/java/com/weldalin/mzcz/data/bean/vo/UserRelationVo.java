/*
 * Holds another user's signature and mutual follow status, on top of UserMeta.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.UserMeta;
import com.weldalin.mzcz.data.type.FollowStatus;

public class UserRelationVo extends UserMeta {

    /** 介绍 */
    public String signature;

    /**相互关注状态*/
    public @FollowStatus int followStatus;
}
