/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;

import java.util.ArrayList;
import java.util.List;

/** A friendship notice; the server sends these, so this device makes none. */
public class TIMSNSSystemElem extends TIMElem {
    private final int subType;
    private final List<String> users = new ArrayList<>();
    private final List<TIMFriendPendencyInfo> pendencies = new ArrayList<>();

    TIMSNSSystemElem(int subType) {
        type = TIMElemType.SNSTips;
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    public List<TIMFriendPendencyInfo> getFriendAddPendencyList() {
        return pendencies;
    }

    public List<String> getRequestAddFriendUserList() {
        return subType == 1 ? users : new ArrayList<>();
    }

    public List<String> getDelRequestAddFriendUserList() {
        return subType == 2 ? users : new ArrayList<>();
    }
}
