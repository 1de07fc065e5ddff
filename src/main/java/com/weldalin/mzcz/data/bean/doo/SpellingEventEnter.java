/*
 * Notice with message type 10 saying a user entered, and optionally who invited them. The user
 * object is nested as a Gson JSON string inside the payload, not as a JSON object.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.lib.tencent_im.utils.TimUtils;
import com.weldalin.mzcz.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户进入客户端、邀请
 *
 */
public class SpellingEventEnter extends SpellingEvent {
    public SpellingUserDto user;
    public String inviterUserId;
    public String inviterUserName;

    public SpellingEventEnter() {
        super(10);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            // Serialized with the app's shared Gson instance so that parseData can read it back
            // with the same settings.
            data.put("user", JsonUtils.getInstance().getGson().toJson(user));
            data.put("inviterUserId", inviterUserId);
            data.put("inviterUserName", inviterUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        // A user key is required, since data.get throws JSONException without it. Calling toString
        // works whether user arrives as the nested string packData writes or as a JSON object.
        user = JsonUtils.getInstance().getGson().fromJson(data.get("user").toString(), SpellingUserDto.class);
        user.imageUrl = TimUtils.decodeUrl(user.imageUrl);
        // Inviter fields default to null rather than empty text when absent, so a plain entry can
        // be told apart from an invitation.
        inviterUserId = data.optString("inviterUserId", null);
        inviterUserName = data.optString("inviterUserName", null);
    }

}
