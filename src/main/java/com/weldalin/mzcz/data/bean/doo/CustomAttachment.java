/*
 * Root of the IM attachments: it stores the message type given at construction. It decodes a
 * message by passing the message's "data" object to the subclass's parseData.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.IMMessageType;
import com.weldalin.mzcz.lib.tencent_im.utils.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 消息附加数据，实现 {@link MsgAttachment} 附加消息编码和解码
 */
public abstract class CustomAttachment implements MsgAttachment {

    int messageType;

    CustomAttachment(@IMMessageType int messageType) {
        this.messageType = messageType;
    }

    @SuppressWarnings({"WeakerAccess"})
    protected abstract void parseData(JSONObject data) throws JSONException;

    @SuppressWarnings({"WeakerAccess", "SameReturnValue"})
    protected abstract JSONObject packData() throws JSONException;


    public void fromJson(JSONObject object) throws JSONException {
        // getJSONObject throws JSONException when "data" is missing or is not an object, so
        // decoding stops before parseData runs.
        parseData(object.getJSONObject("data"));
    }

    public int getType() {
        return messageType;
    }
}
