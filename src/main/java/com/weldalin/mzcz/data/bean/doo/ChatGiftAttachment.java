/*
 * Gift message attachment of type 210 that packs and parses giftType, title, content and image
 * under the same key names.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftAttachment extends ChatMessageAttachment {
    
    public Long giftType;
    public String title;
    public String content;
    public String image;

    public ChatGiftAttachment() {
        super(210);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("giftType",giftType);
        object.put("title",title);
        object.put("content",content);
        object.put("image",image);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // These opt calls have no fallback, so a missing giftType reads as 0 and missing strings
        // read as empty strings, not null.
        giftType = data.optLong("giftType");
        title = data.optString("title");
        content = data.optString("content");
        image = data.optString("image");
    }
}
