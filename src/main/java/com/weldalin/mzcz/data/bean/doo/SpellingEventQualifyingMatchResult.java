/*
 * Receives event 68 with the success flag, the error text and the two teams' member lists. Each
 * list is decoded by Gson from the array's JSON text, and packData returns null.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventQualifyingMatchResult extends SpellingEvent {
    public Boolean success;    // 是否成功
    public String error;       // 如果失败，错误信息
    public List<SpellingRoomUserDto> bluePlayers;// 蓝色方成员
    public List<SpellingRoomUserDto> redPlayers;// 红色方成员


    public SpellingEventQualifyingMatchResult() {
        super(68);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        success = jsonObject.optBoolean("success");
        // A missing "error" gives an empty string, not null.
        error = jsonObject.optString("error");
        bluePlayers = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("bluePlayers", null),
                new TypeToken<List<SpellingRoomUserDto>>() {
                }.getType());
        // The two lists are decoded independently, so one team can be null when its key is absent
        // while the other is filled.
        redPlayers = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("redPlayers", null),
                new TypeToken<List<SpellingRoomUserDto>>() {
                }.getType());
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
