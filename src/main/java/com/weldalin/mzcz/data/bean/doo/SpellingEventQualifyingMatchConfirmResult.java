/*
 * Receives event 70, the outcome of a qualifying confirmation: a flag, an error text, the room and
 * the users reported as illegal. The nested parts are decoded with Gson, and packData returns
 * null.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventQualifyingMatchConfirmResult extends SpellingEvent {
    public Boolean success;    // 是否验证通过
    public String error;       // 如果验证失败，错误信息
    public SpellingRoomDto roomInfo;// 房间信息
    public List<SpellingRoomUserDto> illegalUsers;// 非法用户

    public SpellingEventQualifyingMatchConfirmResult() {
        super(70);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        success = jsonObject.optBoolean("success");
        error = jsonObject.optString("error");
        // The array is handed to Gson as its JSON text. If "illegalUsers" or "roomInfo" is absent,
        // Gson receives null and that field ends up null, so callers must check it before use.
        illegalUsers = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("illegalUsers", null),
                new TypeToken<List<SpellingRoomUserDto>>() {
                }.getType());
        roomInfo = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("roomInfo", null),
                SpellingRoomDto.class);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
