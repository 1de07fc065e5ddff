/*
 * Represents any received event that is not otherwise recognised, under number 0. Parsing reads
 * nothing, not even through SpellingEvent.parseData, and packData and toJson both return null.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未知事件（收到未感知的事件就是未知事件）
 */
public class SpellingEventUnknown extends SpellingEvent {
    public SpellingEventUnknown() {
        super(0);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        return null;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public String toJson() {
        return null;
    }
}
