/*
 * Receives event 10002 with a user id and a device id, each null when absent from the payload.
 * packData returns null, so the event is never packed here.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventReconnect extends SpellingEvent {
    public String userId;
    public String deviceId;

    public SpellingEventReconnect() {
        super(10002);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        userId = jsonObject.optString("userId", null);
        deviceId = jsonObject.optString("deviceId", null);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
