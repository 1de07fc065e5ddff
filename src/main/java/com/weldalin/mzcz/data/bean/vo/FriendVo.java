/*
 * Friend with an added title and signature string, and no added behaviour.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.bean.doo.Friend;

public class FriendVo extends Friend {
    public String title;
    public String signature;
}
