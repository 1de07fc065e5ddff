/*
 * Receives event 63 with a user, decoded by Gson, and an identity number. packData returns null.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventTeamToggle extends SpellingEvent {
    public SpellingRoomUserDto user;
    public Integer identity;

    public SpellingEventTeamToggle() {
        super(63);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);

        // A missing "identity" defaults to 1 here, not 0. A missing "user" leaves user null.
        this.identity = jsonObject.optInt("identity", 1);
        this.user = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("user", null),
                SpellingRoomUserDto.class);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
