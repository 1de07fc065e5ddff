/*
 * Reads a knockout-round update, event 61, holding a countdown and a ranked list of users.
 * packData returns null, so this event is only received.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventKnockout extends SpellingEvent {
    // 倒计时
    public Integer countdown;
    // 用户列表
    public List<User> users;

    public SpellingEventKnockout() {
        super(61);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);

        countdown = jsonObject.optInt("countdown", 0);
        // getJSONArray throws when "users" is missing or not an array, and that exception leaves
        // parseData. An empty array gives an empty list.
        JSONArray jsonArrayUsers = jsonObject.getJSONArray("users");
        int length = jsonArrayUsers.length();
        users = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            // Every element must be a JSON object, or getJSONObject throws. Inside it, a missing
            // value falls back to null, 0 or 0L.
            JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(i);
            User user = new User();
            user.userId = jsonObjectUser.optString("userId", null);
            user.rank = jsonObjectUser.optInt("rank", 0);
            user.words = jsonObjectUser.optInt("words", 0);
            user.time = jsonObjectUser.optLong("time", 0L);
            users.add(user);
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public static class User implements Serializable {
        // 用户 id
        public String userId;
        // 排名
        public Integer rank;
        // 花字数量
        public Integer words;
        // 花字时间总和
        public Long time;
    }
}
