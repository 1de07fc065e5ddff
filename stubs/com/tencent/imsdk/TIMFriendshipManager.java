/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;

/** The friendship side: this device keeps no black list of its own, so it is empty. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final List<TIMFriend> blackList = new ArrayList<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> cb) {
        if (cb != null) cb.onSuccess(new ArrayList<>(blackList));
    }
}
