/*
 * Link attachment of type 105 that shares a user's uid, userType, avatar, mz, levelUrl and userHot
 * alongside title and content.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.UserType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链，用户（成就）操作
 */
public class ChatLinkUserAttachment extends ChatLinkAttachment {
    
    public String uid;

    @UserType
    public Integer userType;

    public String avatar;

    public String mz;

    public String levelUrl;

    public Integer userHot;

    public ChatLinkUserAttachment() {
        super(105);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = super.packData();
        object.put("uid", uid);
        object.put("userType", userType);
        object.put("avatar", avatar);
        object.put("mz", mz);
        object.put("levelUrl", levelUrl);
        object.put("userHot", userHot);
        return object;
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        uid = data.optString("uid", null);
        // userType and userHot fall back to 0 when absent, while the string fields fall back to
        // null.
        userType = data.optInt("userType", 0);
        avatar = data.optString("avatar", null);
        mz = data.optString("mz", null);
        levelUrl = data.optString("levelUrl", null);
        userHot = data.optInt("userHot", 0);
    }

    public ChatLinkUserAttachment(String title, String content, String uid, Integer userType, String avatar,
            String mz, String levelUrl, Integer userHot) {
        // The image argument is passed as null, so put drops the image key when packing and it
        // decodes back as null.
        super(105, title, content, null);
        this.uid = uid;
        this.userType = userType;
        this.avatar = avatar;
        this.mz = mz;
        this.levelUrl = levelUrl;
        this.userHot = userHot;
    }
}
