/*
 * Event 51 carries a system message about a target user. Its nickname, avatar and text are packed
 * and parsed under matching keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SpellingEventSystem extends SpellingEvent {
    public String targetUser;
    public String nickname;
    public String avatar;
    public String txtDesc;

    public SpellingEventSystem() {
        super(51);
    }

    /**
     * Unlike the other packers that build an object, this one declares JSONException and lets a
     * put failure reach the caller instead of printing it. Null fields leave their keys out.
     */
    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("targetUser", targetUser);
        object.put("nickname", nickname);
        object.put("avatar", avatar);
        object.put("txtDesc", txtDesc);
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        targetUser = jsonObject.optString("targetUser", null);
        nickname = jsonObject.optString("nickname", null);
        avatar = jsonObject.optString("avatar", null);
        txtDesc = jsonObject.optString("txtDesc", null);
    }
}
