/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK entry point: init, login on this device, the conversations and the message listeners. */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings;
    private TIMOfflinePushToken offlinePushToken;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
        return true;
    }

    public String getVersion() {
        return "4.x-stand-in";
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** A listener is kept once: the app registers its dispatcher at each start, and each start here shares this instance. */
    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Login needs init first, an id and a sig; then it succeeds and the connection comes up. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (sdkConfig == null) {
            if (cb != null) cb.onError(6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (cb != null) cb.onError(6017, "invalid identifier or userSig");
            return;
        }
        loginUser = identifier;
        if (userConfig.connectionListener != null) userConfig.connectionListener.onConnected();
        if (cb != null) cb.onSuccess();
        if (userConfig.refreshListener != null) userConfig.refreshListener.onRefresh();
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        if (cb != null) cb.onSuccess();
    }

    /** What Tencent's server does when the account signs in on another device: this device is signed out and told so. */
    public void forceOfflineByServer() {
        if (loginUser == null) return;
        loginUser = null;
        if (userConfig.userStatusListener != null) userConfig.userStatusListener.onForceOffline();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        offlinePushToken = token;
        if (cb != null) cb.onSuccess();
    }

    /** The conversation with this peer; made (empty) on first use, as the SDK does. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    /** The conversations that hold messages, latest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (conversations) {
            for (TIMConversation c : conversations.values()) if (c.getLastMsg() != null) list.add(c);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(type + "/" + peer);
        }
        if (removed != null && userConfig.refreshListener != null) userConfig.refreshListener.onRefresh();
        return removed != null;
    }

    /** Also drops the conversation's messages, which live only in the conversation here. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    void conversationChanged(TIMConversation conversation) {
        if (userConfig.refreshListener != null) {
            userConfig.refreshListener.onRefreshConversation(Collections.singletonList(conversation));
        }
    }

    void newMessage(TIMMessage msg) {
        List<TIMMessage> list = Collections.singletonList(msg);
        for (TIMMessageListener l : messageListeners) {
            if (l.onNewMessages(list)) break;
        }
        conversationChanged(msg.getConversation());
    }

    /**
     * What Tencent's server pushes to this device: a message that another user (or the server's own account) sent into
     * a C2C conversation (its peer is the sender) or a group this device is in; on the main thread, where the SDK calls
     * its listeners.
     */
    public void messageFromServer(TIMConversationType type, String peer, String sender, TIMElem elem) {
        if (loginUser == null || type == TIMConversationType.Group && TIMGroupManager.getInstance().hasQuit(peer)) return;
        TIMMessage sent = new TIMMessage();
        sent.addElement(elem);
        TIMMessage msg = sent.copyFor(sender);
        new Handler(Looper.getMainLooper()).post(() -> getConversation(type, peer).deliver(msg));
    }

    void groupTips(TIMGroupTipsElem elem) {
        if (userConfig.groupEventListener != null) userConfig.groupEventListener.onGroupTipsEvent(elem);
    }
}
