/*
 * Receives event 69, which names a player and a confirmation result. packData returns null, so it
 * is not sent from here.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventQualifyingMatchConfirm extends SpellingEvent {
    /**
     * 玩家Id
     */
    public String userId;

    /**
     * 验证结果
     */
    public Integer identity;

    public SpellingEventQualifyingMatchConfirm() {
        super(69);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        // Without a fallback, a missing userId reads as an empty string and a missing identity as
        // 0.
        userId = jsonObject.optString("userId");
        identity = jsonObject.optInt("identity");
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
