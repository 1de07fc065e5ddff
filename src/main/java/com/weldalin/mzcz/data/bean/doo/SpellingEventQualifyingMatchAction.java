/*
 * Event 67 has the same two fields and keys as the guild-match action: an action number and a
 * time, packed for sending and parsed on receipt.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventQualifyingMatchAction extends SpellingEvent {
    public Integer action;
    public Long matchActionTime;

    public SpellingEventQualifyingMatchAction() {
        super(67);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("action", action);
            object.put("matchActionTime", matchActionTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        // Missing keys read back as 0 through optInt and optLong, never null, even though the
        // fields are boxed.
        action = jsonObject.optInt("action");
        matchActionTime = jsonObject.optLong("matchActionTime");
    }
}
