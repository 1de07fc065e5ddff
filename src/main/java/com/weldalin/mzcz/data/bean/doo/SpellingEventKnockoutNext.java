/*
 * Receives event 62, which carries only a countdown; the countdown reads as 0 when absent.
 * packData returns null, so nothing is sent from this event.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventKnockoutNext extends SpellingEvent {
    // 倒计时
    public Integer countdown;

    public SpellingEventKnockoutNext() {
        super(62);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);

        countdown = jsonObject.optInt("countdown", 0);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
