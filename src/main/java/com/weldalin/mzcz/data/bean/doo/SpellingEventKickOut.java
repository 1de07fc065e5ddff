package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房主把玩家踢出房间
 */
public class SpellingEventKickOut extends SpellingEvent {
    public String userId;

    public SpellingEventKickOut() {
        super(16);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        userId = jsonObject.optString("userId", null);
    }
}
