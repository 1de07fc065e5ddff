/*
 * Group-binding notice with message type 64. It carries the sender's identity, a bind flag, and
 * the group's code, name and image.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定群聊信息
 *
 */
public class SpellingEventBindGroup extends SpellingEvent {
    // 数据
    public Integer identity;
    public Boolean bind;
    public String groupCode;
    public String groupName;
    public String groupImg;

    public SpellingEventBindGroup() {
        super(64);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            // JSONObject.put with a null value drops the key, so unset boxed fields and null
            // strings are simply missing from the packed data.
            data.put("identity", identity);
            data.put("bind", bind);
            data.put("groupCode", groupCode);
            data.put("groupName", groupName);
            data.put("groupImg", groupImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        // optInt and optBoolean turn a missing key into 0 and false, so after parsing identity and
        // bind are never null. optString gives an empty string for a missing text field.
        identity = data.optInt("identity");
        bind = data.optBoolean("bind");
        groupCode = data.optString("groupCode");
        groupName = data.optString("groupName");
        groupImg = data.optString("groupImg");
    }

}
