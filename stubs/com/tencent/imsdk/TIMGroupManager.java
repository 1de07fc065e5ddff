/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group membership of this device: joining hands a Join tip to the group, quitting stops sending there. What Tencent's
 * server pushes after the app's server changed a group (the backend stand-in reports those changes) reaches the
 * group's conversation as on a device: a tip of the members removed, the notice of a deleted group.
 */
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
        push(groupId, new TIMGroupTipsElem(TIMGroupTipsType.Join, groupId, self, Collections.singletonList(self)));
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

    /** Members removed by the signed-in user: a Kick tip, or a Quit tip when it removed only itself. */
    public void membersRemovedByServer(String groupId, List<String> users) {
        String self = TIMManager.getInstance().getLoginUser();
        TIMGroupTipsType type = users.equals(Collections.singletonList(self)) ? TIMGroupTipsType.Quit : TIMGroupTipsType.Kick;
        push(groupId, new TIMGroupTipsElem(type, groupId, self, users));
    }

    public void groupDeletedByServer(String groupId) {
        push(groupId, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId));
    }

    /** To a signed-in device, on the main thread, where the SDK calls its listeners. */
    private void push(String groupId, TIMElem elem) {
        if (TIMManager.getInstance().getLoginUser() == null) return;
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.status = TIMMessageStatus.SendSucc;
        new Handler(Looper.getMainLooper()).post(() -> {
            TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).deliver(msg);
            if (elem instanceof TIMGroupTipsElem) TIMManager.getInstance().groupTips((TIMGroupTipsElem) elem);
        });
    }
}
