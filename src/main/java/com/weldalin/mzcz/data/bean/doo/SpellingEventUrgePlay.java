/*
 * Event 21 names the user to be urged. It is built either empty or from a userId, and is packed or
 * parsed under the single key "userId".
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 催落座
 */
public class SpellingEventUrgePlay extends SpellingEvent {
    public String userId;

    public SpellingEventUrgePlay() {
        super(21);
    }

    public SpellingEventUrgePlay(String userId) {
        super(21);
        this.userId = userId;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // A null userId leaves the key out, so the packed object is empty.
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
