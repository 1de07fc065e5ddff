/*
 * Link attachment of type 107 carrying guildCode, groupNum, memberCount and president besides the
 * shared title, content and image. packData and parseData use the field names as JSON keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，战队操作
 */
public class ChatLinkGuildAttachment extends ChatLinkAttachment {
    
    public String guildCode;
    public String groupNum;
    public Integer memberCount;
    public String president;

    public ChatLinkGuildAttachment() {
        super(107);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        // These keys are added after super.packData, so all keys share one flat object. A key with
        // the same name as a shared one would overwrite it.
        object.put("guildCode", guildCode);
        object.put("groupNum", groupNum);
        object.put("memberCount", memberCount);
        object.put("president", president);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // Strings fall back to null and memberCount falls back to 0. A null memberCount, which put
        // drops when packing, therefore decodes as 0.
        guildCode = data.optString("guildCode", null);
        groupNum = data.optString("groupNum", null);
        memberCount = data.optInt("memberCount", 0);
        president = data.optString("president", null);
    }

    public ChatLinkGuildAttachment(String title, String content, String image, String guildCode, String groupNum,
            Integer memberCount, String president) {
        super(107, title, content, image);
        this.guildCode = guildCode;
        this.groupNum = groupNum;
        this.memberCount = memberCount;
        this.president = president;
    }
}
