/*
 * Attachment of type 0 that keeps nothing: parseData ignores its input, but fromJson still needs a
 * "data" object to be present.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 数据，未知消息，不能处理的消息
 */
public class CustomAttachmentUnknown extends CustomAttachment {

    public CustomAttachmentUnknown() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {

    }

    @Override
    protected JSONObject packData() throws JSONException {
        return null;
    }

    @Override
    public String toJson() {
        return null;
    }
}
