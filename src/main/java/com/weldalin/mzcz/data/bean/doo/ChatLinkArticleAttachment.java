/*
 * Link attachment of type 104 that adds postId, articleId, uid, avatar and mz to the shared title,
 * content and image, packing and parsing each under its field name.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，书友圈操作
 */
public class ChatLinkArticleAttachment extends ChatLinkAttachment {

    public Integer postId;
    public String articleId;
    public String uid;
    public String avatar;
    public String mz;

    public ChatLinkArticleAttachment() {
        super(104);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        // These keys go into the object returned by super.packData, so the shared fields and these
        // sit at one level of the data object.
        object.put("postId", postId);
        object.put("articleId", articleId);
        object.put("uid", uid);
        object.put("avatar", avatar);
        object.put("mz", mz);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        // A missing postId becomes 0, not null, even though the field is a boxed Integer. The
        // string fields become null.
        postId = data.optInt("postId", 0);
        articleId = data.optString("articleId", null);
        uid = data.optString("uid", null);
        avatar = data.optString("avatar", null);
        mz = data.optString("mz", null);
    }

    public ChatLinkArticleAttachment(String title, String content, String image, Integer postId, String articleId,
            String uid, String avatar, String mz) {
        super(104, title, content, image);
        this.postId = postId;
        this.articleId = articleId;
        this.uid = uid;
        this.avatar = avatar;
        this.mz = mz;
    }
}
