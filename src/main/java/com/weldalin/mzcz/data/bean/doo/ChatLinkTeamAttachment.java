/*
 * Link attachment of type 108 that adds teamCode and inviterUserId to the shared title, content
 * and image, packed and parsed under their field names.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，队伍操作
 */
public class ChatLinkTeamAttachment extends ChatLinkAttachment {

    public String teamCode;
    public String inviterUserId;

    public ChatLinkTeamAttachment() {
        super(108);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("teamCode", teamCode);
        object.put("inviterUserId", inviterUserId);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        teamCode = data.optString("teamCode", null);
        inviterUserId = data.optString("inviterUserId", null);
    }

    /**
     * Unlike the other link attachments, this constructor takes teamCode first, before title,
     * content and image.
     */
    public ChatLinkTeamAttachment(String teamCode, String title, String content, String image, String inviterUserId) {
        super(108, title, content, image);
        this.title = title;
        this.content = content;
        this.image = image;
        this.teamCode = teamCode;
        this.inviterUserId = inviterUserId;
    }
}
