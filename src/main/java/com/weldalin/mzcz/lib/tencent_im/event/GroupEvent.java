/*
 * Prepares the IM SDK's group settings and listens for group tips events through an eagerly
 * created singleton. configure asks for the custom group tag "groupType" to be fetched with group
 * info, then registers this object as the group event listener on the same TIMUserConfig. Incoming
 * group tips events are read but lead to no action, since every tips type returns at once.
 */
package com.weldalin.mzcz.lib.tencent_im.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

public class GroupEvent extends Observable implements TIMGroupEventListener {
    private static GroupEvent INSTANCE = new GroupEvent();
    private final String groupInfoKey;

    private GroupEvent() {
        groupInfoKey = "GroupInfo";
    }

    public static GroupEvent getInstance() {
        return INSTANCE;
    }


    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        elem.getGroupName();
        elem.getUserList();
        elem.getOpUser();
        // 群事件类型目前不做处理
        switch (elem.getTipsType()) {
            default:
                return;
        }

    }

    /**
     * Kinds of change a Notification can describe.
     */
    public enum NotifyType {
        REFRESH, ADD, DEL, UPDATE
    }

    /**
     * Pairs a NotifyType with an untyped payload; as an inner class, each instance needs an
     * enclosing GroupEvent.
     */
    public class Notification {
        public final NotifyType type;
        public final Object data;

        Notification(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * 设置群组资料拉取字段并注册群事件监听
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        TIMGroupSettings settings = new TIMGroupSettings();
        TIMGroupSettings.Options options = new TIMGroupSettings.Options();
        options.addCustomTag("groupType");
        settings.setGroupInfoOptions(options);

        //设置群组资料拉取字段
        config.setGroupSettings(settings);
        config.setGroupEventListener(this);
        // Returns the same config it was given, so calls can be chained.
        return config;
    }


}
