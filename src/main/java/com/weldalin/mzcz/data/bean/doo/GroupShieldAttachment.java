/*
 * Temporary-chat block or unblock notice whose message type comes from the caller and whose only
 * data is the uuid of the user who made the change. getSummary sends SHIELD_CONVERSATION to the
 * block wording and any other subtype to the unblock wording.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.type.IMMessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临时会话屏蔽通知
 */
public class GroupShieldAttachment extends ChatMessageAttachment {

    public String userUuid; // 屏蔽的人

    public GroupShieldAttachment(int type) {
        super(type);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userUuid",  userUuid);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        userUuid = data.optString("userUuid", null);
    }

    private String getShieldSummary() {
        String myUuid = SessionManager.getSelf().uuid;
        // A uuid matching the current user selects the first-person wording; any other value,
        // including null, selects the other-party wording.
        if (myUuid.equals(userUuid))
            return "已屏蔽与对方的临时会话";
        else
            return "对方已屏蔽与我的临时会话";
    }

    private String getCancelSummary() {
        String myUuid = SessionManager.getSelf().uuid;
        if (myUuid.equals(userUuid))
            return "已允许接收与对方的临时会话";
        else
            return "对方取消了对我的临时会话屏蔽";
    }

    public String getSummary(int subtype) {
        if (subtype == IMMessageType.SHIELD_CONVERSATION)
            return getShieldSummary();
        else
            return getCancelSummary();
    }
}
