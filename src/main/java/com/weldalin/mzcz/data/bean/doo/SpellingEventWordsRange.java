/*
 * Receives event 10001, which holds a minimum and a maximum word count. packData returns null.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventWordsRange extends SpellingEvent {
    public int minWords;
    public int maxWords;

    public SpellingEventWordsRange() {
        super(10001);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        // Both fields are primitive ints, so a payload missing both keys reads as a range of 0 to
        // 0.
        this.minWords = jsonObject.optInt("minWords");
        this.maxWords = jsonObject.optInt("maxWords");
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
