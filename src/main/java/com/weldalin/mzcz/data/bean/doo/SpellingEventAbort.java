/*
 * Abort notice with message type 20, carrying an abort type and a countdown. packData writes both
 * ints, and parseData reads them back with optInt, so a missing key becomes 0.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程丢弃
 *
 */
public class SpellingEventAbort extends SpellingEvent {
    public int type;
    public int countdown;   // 倒计时

    public SpellingEventAbort() {
        super(20);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("countdown", countdown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        type = data.optInt("type");
        countdown = data.optInt("countdown");
    }

}
