/*
 * Link attachment of type 103 that adds postId, uid, avatar, mz and type to the shared title,
 * content and image. postId and type are primitive ints, so they are always packed, and they read
 * back as 0 when missing.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，咒语操作
 */
public class ChatLinkPostAttachment extends ChatLinkAttachment {

    public int postId;
    public String uid;
    public String avatar;
    public String mz;
    /**
     * A value belonging to this link, separate from the message type 103 that the base class
     * holds.
     */
    public int type;

    public ChatLinkPostAttachment() {
        super(103);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("postId", postId);
        object.put("uid", uid);
        object.put("avatar", avatar);
        object.put("mz", mz);
        object.put("type", type);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        postId = data.optInt("postId", 0);
        uid = data.optString("uid", null);
        avatar = data.optString("avatar", null);
        mz = data.optString("mz", null);
        type = data.optInt("type", 0);
    }

    public ChatLinkPostAttachment(String title, String content, String image, int postId, String uid, String avatar,
            String mz, int type) {
        super(103, title, content, image);
        this.postId = postId;
        this.uid = uid;
        this.avatar = avatar;
        this.mz = mz;
        this.type = type;
    }
}
