/*
 * Reads a guild-match outcome, event 66, from received JSON. Scalar fields go through org.json,
 * and the nested member list and room go through Gson. packData returns null, so this event is
 * only ever received.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventGuildMatchResult extends SpellingEvent {
    public Boolean success;    // 匹配是否成功
    public String error;       // 如果匹配失败，错误信息
    public String guildName;   // 公会名称
    public String guildImage;   // 公会头像
    public Integer guildScore;// 公会分数
    public Long matchTime;     // 匹配时间
    public List<SpellingRoomUserDto> guildUsers;// 公会成员
    public SpellingRoomDto roomInfo;// 房间信息


    public SpellingEventGuildMatchResult() {
        super(66);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        success = jsonObject.optBoolean("success");
        // Without a fallback, optString gives an empty string, not null, when "error", "guildName"
        // or "guildImage" is missing. A missing number or flag reads as 0 or false.
        error = jsonObject.optString("error");
        guildName = jsonObject.optString("guildName");
        guildImage = jsonObject.optString("guildImage");
        guildScore = jsonObject.optInt("guildScore");
        matchTime = jsonObject.optLong("matchTime");
        // The nested value is taken back as JSON text and handed to Gson. When the key is absent,
        // the text is null and Gson returns null, so guildUsers and roomInfo can be null after
        // parsing.
        guildUsers = JsonUtils.getInstance().getGson().fromJson(jsonObject.optString("guildUsers", null),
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
