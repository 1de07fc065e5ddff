/*
 * Hint message attachment of type 201 carrying two hint texts, inviter and user identities, two
 * summaries, a sender id, a banned flag and a red envelope id. packData writes every field under
 * its own name. parseData reads each one back, using null for absent strings, false for the flag
 * and 0 for the numbers.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.lib.tencent_im.presenter.MessageHintType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 附加数据，提示信息
 */
public class ChatHintAttachment extends ChatMessageAttachment {

    public String hintTxt;
    public String hintTxtReceiver;
    public String inviterUserId;
    public String inviterUserName;
    public String userId;
    public String userName;

    /**
     * 默认值为 0，Json 中缺少该字段时解析得到的值也是 0
     * @see ChatHintAttachment#parseData(JSONObject)
     * @see ChatHintAttachment#packData()
     */
    @MessageHintType
    public int msgType = 0;

    public String msgSummary;
    public String msgSummaryReceiver;

    public String fromUserId;

    public boolean groupBannedStatus;

    /**
     * 红包 ID
     */
    public Long redEnvelopeId;

    public ChatHintAttachment() {
        super(201);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // packed data. The optString calls below read them back as null.
        object.put("hintTxt", hintTxt);
        object.put("hintTxtReceiver", hintTxtReceiver);
        object.put("inviterUserId", inviterUserId);
        object.put("inviterUserName", inviterUserName);
        object.put("userId", userId);
        object.put("userName", userName);
        object.put("msgType", msgType);
        object.put("msgSummary", msgSummary);
        object.put("msgSummaryReceiver", msgSummaryReceiver);
        object.put("fromUserId", fromUserId);
        object.put("groupBannedStatus", groupBannedStatus);
        object.put("redEnvelopeId", redEnvelopeId);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        hintTxt = data.optString("hintTxt", null);
        hintTxtReceiver = data.optString("hintTxtReceiver", null);

        msgType = data.optInt("msgType", 0);

        inviterUserId = data.optString("inviterUserId", null);
        inviterUserName = data.optString("inviterUserName", null);
        userId = data.optString("userId", null);
        userName = data.optString("userName", null);

        msgSummary = data.optString("msgSummary", null);
        msgSummaryReceiver = data.optString("msgSummaryReceiver", null);

        fromUserId = data.optString("fromUserId", null);
        groupBannedStatus = data.optBoolean("groupBannedStatus", false);
        // Without a fallback, a missing redEnvelopeId reads as 0L rather than null, so a hint
        // packed with no id comes back with 0.
        redEnvelopeId = data.optLong("redEnvelopeId");
    }
}
