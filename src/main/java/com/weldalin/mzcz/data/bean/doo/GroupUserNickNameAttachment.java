/*
 * Attachment of type 1105 carrying a member's new in-group nickname together with the group code
 * and the member's uuid. The fields map to JSON keys of the same names, and any key absent on
 * parse becomes null.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群内昵称修改通知
 */
public class GroupUserNickNameAttachment extends ChatMessageAttachment {

    public String groupCode;
    public String uuid;
    public String nickName; // 更新后的昵称

    public GroupUserNickNameAttachment() {
        super(1105);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("groupCode", groupCode);
        data.put("nickName", nickName);
        data.put("uuid", uuid);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        groupCode = data.optString("groupCode", null);
        uuid      = data.optString("uuid", null);
        nickName  = data.optString("nickName", null);
    }
}
