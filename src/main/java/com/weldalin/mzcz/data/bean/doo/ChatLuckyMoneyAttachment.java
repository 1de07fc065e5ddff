/*
 * Lucky money attachment of type 1113 whose parseData reads an id and a title from the message
 * data.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLuckyMoneyAttachment extends ChatMessageAttachment{

    public Long id;
    public String title;

    public ChatLuckyMoneyAttachment() {
        super(1113);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // These opt calls have no fallback, so missing keys give id 0 and an empty title.
        id = data.optLong("id");
        title = data.optString("title");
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
