/*
 * Finish notice with message type 18, carrying an info string and a finish time.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接龙结束
 *
 */
public class SpellingEventFinish extends SpellingEvent {
    public String info;
    public Long finishTime;    // 完成时间

    public SpellingEventFinish() {
        super(18);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("info", info);
            // A null finishTime drops the key from the packed data.
            data.put("finishTime", finishTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        info = data.optString("info", null);
        // A missing finishTime parses as 0, not null, so after parsing it always holds a value.
        // info stays null when absent.
        finishTime = data.optLong("finishTime", 0);
    }

}
