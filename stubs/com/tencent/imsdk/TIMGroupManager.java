/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Group membership of this device: joining hands a Join tip to the group, quitting stops sending there. */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> quit = Collections.synchronizedSet(new HashSet<>());

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        quit.remove(groupId);
        if (cb != null) cb.onSuccess();
        TIMGroupTipsElem tips = new TIMGroupTipsElem(TIMGroupTipsType.Join, groupId, self,
                Collections.singletonList(self));
        TIMMessage msg = new TIMMessage();
        msg.addElement(tips);
        msg.status = TIMMessageStatus.SendSucc;
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).deliver(msg);
        TIMManager.getInstance().groupTips(tips);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            if (cb != null) cb.onError(6014, "not logged in");
            return;
        }
        if (!quit.add(groupId)) {
            if (cb != null) cb.onError(10007, "not a member of group " + groupId);
            return;
        }
        if (cb != null) cb.onSuccess();
    }

    boolean hasQuit(String groupId) {
        return quit.contains(groupId);
    }
}
