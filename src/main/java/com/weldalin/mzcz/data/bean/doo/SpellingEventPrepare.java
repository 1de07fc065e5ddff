/*
 * Event 12 marks one user, or everyone, toggling ready state. "userId" and "isPrepare" are packed
 * and parsed under the same keys.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 准备与取消事件
 */
public class SpellingEventPrepare extends SpellingEvent {
    public String userId; // "all" 表示全部准备
    public boolean isPrepare; // 是否准备

    public SpellingEventPrepare() {
        super(12);
    }

    /**
     * Comparing from the literal means a null userId, as after parsing a payload without it,
     * returns false rather than throwing.
     */
    public boolean isAll() {
        return "all".equals(userId);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("isPrepare", isPrepare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        userId = jsonObject.optString("userId", null);
        isPrepare = jsonObject.optBoolean("isPrepare", false);
    }
}
