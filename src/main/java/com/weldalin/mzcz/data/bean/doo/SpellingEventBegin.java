/*
 * Start notice with message type 13, carrying the begin time. packData writes it and parseData
 * reads it back, using 0 when the key is absent.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  接龙开始
 */
public class SpellingEventBegin extends SpellingEvent {
    public long beginTime;

    public SpellingEventBegin() {
        super(13);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("beginTime", beginTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        super.parseData(data);
        beginTime = data.optLong("beginTime", 0);
    }

}
