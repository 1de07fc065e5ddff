/*
 * Link attachment of type 102 that adds circleId and circleHot to the shared title, content and
 * image fields.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，讨论区操作
 */
public class ChatLinkCircleAttachment extends ChatLinkAttachment {

    public Integer circleId;
    public Integer circleHot;

    public ChatLinkCircleAttachment() {
        super(102);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("circleId", circleId);
        object.put("circleHot", circleHot);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // Both values fall back to 0 when absent. A null Integer, which put drops when packing,
        // therefore decodes as 0.
        circleId = data.optInt("circleId", 0);
        circleHot = data.optInt("circleHot", 0);
    }

    public ChatLinkCircleAttachment(String title, String content, String image, Integer circleId,
            Integer circleHot) {
        super(102, title, content, image);
        this.circleId = circleId;
        this.circleHot = circleHot;
    }
}
