/*
 * Relays the IM SDK's conversation refresh callbacks to the rest of the app. Once applyTo
 * registers the singleton as the refresh listener on a TIMUserConfig, both callbacks notify any
 * java.util.Observable observers and then post a ConversationChangedEvent on the RxBus.
 */
package com.weldalin.mzcz.lib.tencent_im.event;

import com.weldalin.mzcz.events.chat.ConversationChangedEvent;
import common.helper.app.util.RxBus;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 刷新列表
 */
public class ConversationRefreshEvent extends Observable implements TIMRefreshListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ConversationRefreshEvent INSTANCE;

    public static ConversationRefreshEvent getInstance() {
        if (INSTANCE == null) {
            synchronized (ConversationRefreshEvent.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConversationRefreshEvent();
                }
            }
        }
        return INSTANCE;
    }

    private void notifyChanged() {
        // Without setChanged, notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers();
        RxBus.getDefault().post(new ConversationChangedEvent());
    }

    @Override
    public void onRefresh() {
        notifyChanged();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        // The refreshed conversations are ignored and produce the same notification as a full
        // refresh.
        notifyChanged();
    }


    /**
     * 注册会话刷新监听
     */
    public void applyTo(TIMUserConfig config) {
        config.setRefreshListener(this);
    }
}
