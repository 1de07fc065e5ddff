/*
 * Announcement attachment of type 1110. packData writes only id and announcement, and parseData
 * reads those two keys; a missing id becomes 0 and a missing announcement becomes null.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告栏通知
 */
public class GroupNoticePublishAttachment extends ChatMessageAttachment {

    public int id;
    public String announcement;
    public String title;

    public GroupNoticePublishAttachment() {
        super(1110);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("id",            id);
        data.put("announcement",  announcement);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        id           = data.optInt("id");
        announcement = data.optString("announcement", null);
    }
}
