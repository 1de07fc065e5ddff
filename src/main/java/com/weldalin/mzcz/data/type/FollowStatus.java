package com.weldalin.mzcz.data.type;

/**
 * 关注状态 - 1粉丝，0未关注，2互相关注，-1关注隐藏，3审核中
 */
public @interface FollowStatus {
    int FOLLOWED = 1;       // 1粉丝
    int FOLLOW = 0;         // 0未关注
    int FOLLOWED_EACH = 2;  // 2互相关注
    /**
     * HIDE is negative, so the values run from -1 to 3, not from 0.
     */
    int HIDE = -1;          // -1关注隐藏
    int VERIFYING = 3;      // 3审核中
}
