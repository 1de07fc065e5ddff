/*
 * Link attachment of type 106 that adds groupCode, groupNum and memberCount to the shared title,
 * content and image, for both sending and decoding.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，群聊操作
 */
public class ChatLinkGroupAttachment extends ChatLinkAttachment {
    
    public String groupCode;
    public String groupNum;
    public Integer memberCount;

    public ChatLinkGroupAttachment() {
        super(106);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("groupCode", groupCode);
        object.put("groupNum", groupNum);
        object.put("memberCount", memberCount);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        groupCode = data.optString("groupCode", null);
        groupNum = data.optString("groupNum", null);
        // memberCount falls back to 0 when absent, while the two codes fall back to null.
        memberCount = data.optInt("memberCount", 0);
    }

    public ChatLinkGroupAttachment(String title, String content, String image, String groupCode, String groupNum,
            Integer memberCount) {
        // super stores title, content and image, so only the group fields are set here.
        super(106, title, content, image);
        this.groupCode = groupCode;
        this.groupNum = groupNum;
        this.memberCount = memberCount;
    }
}
