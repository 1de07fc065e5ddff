/*
 * Event 50 carries a room id and the room's current code, packed and parsed with the same keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛结果事件
 */
public class SpellingEventMatchResult extends SpellingEvent {
    public String roomId;
    public String roomCode; // 当前房间码值

    public SpellingEventMatchResult() {
        super(50);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("roomId", roomId);
            // roomCode travels under the key "currentCode", not "roomCode". Renaming the key on
            // only one side breaks the round trip.
            object.put("currentCode", roomCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        roomId = jsonObject.optString("roomId", null);
        roomCode = jsonObject.optString("currentCode", null);
    }
}
