/*
 * Event 19 has no payload of its own. packData returns an empty object, and parseData only defers
 * to SpellingEvent.parseData.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏超时
 */
public class SpellingEventOvertime extends SpellingEvent {

    public SpellingEventOvertime() {
        super(19);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
    }
}
