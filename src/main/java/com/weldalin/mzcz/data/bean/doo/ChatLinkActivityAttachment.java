/*
 * Link attachment of type 101 that adds a url to the shared title, content and image. The
 * no-argument constructor serves decoding; the four-argument one builds an outgoing message.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，活动操作
 */
public class ChatLinkActivityAttachment extends ChatLinkAttachment {

    public String url;

    public ChatLinkActivityAttachment() {
        super(101);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("url", url);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // Read after super.parseData, which fills the shared fields first.
        url = data.optString("url", null);
    }

    public ChatLinkActivityAttachment(String title, String content, String image, String url) {
        super(101, title, content, image);
        this.url = url;
    }
}
