/*
 * Event 15 carries room-setting changes. packData sends the five rule fields, while parseData also
 * reads avatar and nickname, which are only ever received.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingEventModifyInfo extends SpellingEvent {
    /**
     * These are primitive fields: a missing key on parse gives false or 0, and packing always
     * writes these four keys.
     */
    public boolean spellingCustom; // 是否允许设置单词上限与玩法
    public int spellingMode; // 接龙模式
    public int spellingValue; //段位等级
    public int passiveWords; // 轮字
    public String info; // 更新后的单词补充规则
    public String avatar; // 头像
    public String nickname; // 昵称


    public SpellingEventModifyInfo() {
        super(15);
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            object.put("spellingCustom", spellingCustom);
            object.put("spellingMode", spellingMode);
            object.put("spellingValue", spellingValue);
            object.put("passiveWords", passiveWords);
            // A null info leaves the "info" key out of the packed object.
            object.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        // Each field is assigned even when its key is missing, so parsing overwrites any earlier
        // value with the fallback.
        spellingCustom = jsonObject.optBoolean("spellingCustom", false);
        spellingMode = jsonObject.optInt("spellingMode", 0);
        spellingValue = jsonObject.optInt("spellingValue", 0);
        passiveWords = jsonObject.optInt("passiveWords", 0);
        info = jsonObject.optString("info", null);
        avatar = jsonObject.optString("avatar", null);
        nickname = jsonObject.optString("nickname", null);
    }
}
