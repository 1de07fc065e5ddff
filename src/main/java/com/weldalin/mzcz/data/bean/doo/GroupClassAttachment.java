/*
 * Attachment of type 1103 holding a new group type name under the JSON key typeName. getSummary
 * appends the name to a fixed sentence, so a missing name shows as the text null.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupClassAttachment extends ChatMessageAttachment {

    public String typeName;

    public GroupClassAttachment() {
        super(1103);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("typeName", typeName);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        typeName = data.optString("typeName", null);
    }

    public String getSummary() {
        return "群主/群管理员修改群类型为" + typeName;
    }
}
