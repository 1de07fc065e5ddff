/*
 * Whole-group mute notice of type 1102 that parses an on/off flag and a list of muted uuids;
 * packData produces an empty JSON object.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全员禁言通知
 */
public class GroupSilenceAttachment extends ChatMessageAttachment {

    public Boolean enable; // 是否启用，true：群全员禁言，false：群全员禁言关闭
    public List<String> userIds; // 禁言用户的uuid列表

    public GroupSilenceAttachment() {
        super(1102);
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        enable = data.optBoolean("enable", false);
        // getJSONArray throws JSONException when userIds is absent or is not an array, so
        // parseData fails instead of leaving an empty list.
        JSONArray ids = data.getJSONArray("userIds");
        int count = ids.length();
        userIds = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            userIds.add(ids.getString(i));
        }
    }

	public String getSummary(String conversationId) {
    	// A conversation id containing chat_group_ gets the group-admin wording; any other id gets
    	// the alternative wording.
    	boolean group = conversationId.contains("chat_group_");
    	return (group? "群主/群管理员 " : "会长 ") + (enable? "开启" : "关闭") + "了全体禁言";
	}
}
