/*
 * Carries a guild-match action and its time as event 65. Both are packed for sending and read back
 * on receipt under the same two keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventGuildMatchAction extends SpellingEvent {
    public Integer action;
    public Long matchActionTime;

    public SpellingEventGuildMatchAction() {
        super(65);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // A null action or time leaves that key out of the packed object. On parse, a missing
            // key reads back as 0, not null.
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
        action = jsonObject.optInt("action");
        matchActionTime = jsonObject.optLong("matchActionTime");
    }
}
