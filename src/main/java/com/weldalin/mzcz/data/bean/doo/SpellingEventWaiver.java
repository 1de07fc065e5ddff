package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家放弃本局
 */
public class SpellingEventWaiver extends SpellingEvent {
    public String userId;

    public SpellingEventWaiver() {
        super(17);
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
