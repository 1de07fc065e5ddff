package com.weldalin.mzcz.data.type;

/**
 * 0:陌生人
 * 1:需审核好友
 * 2:好友
 * 3:被拒绝好友申请
 * 4:已申请好友
 * 5:好友申请通过
 * 6:好友关系已删除
 */
public @interface FriendStatus {
    /**
     * There are seven consecutive states, 0 through 6, declared in numeric order.
     */
    int FRIEND_STRANGE = 0;
    int FRIEND_NEED_VERIFY = 1;
    int FRIEND = 2;
    int FRIEND_APPLY_REJECT = 3;
    int FRIEND_APPLY = 4;
    int FRIEND_APPLY_PASS = 5;
    int FRIEND_DELETE_RELATION = 6;
}
