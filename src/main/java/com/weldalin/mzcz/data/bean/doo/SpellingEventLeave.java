/*
 * Event 11 marks a user leaving and is sent and received with "userId" and "ownerId". On parse,
 * either id is null when absent; on pack, a null id leaves its key out.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventLeave extends SpellingEvent {
    public String userId;
    public String ownerId;

    public SpellingEventLeave() {
        super(11);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("ownerId", ownerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        userId = jsonObject.optString("userId", null);
        ownerId = jsonObject.optString("ownerId", null);
    }
}
