/*
 * Attachment of type 1104 recording whether a group lets ordinary members start temporary chats,
 * together with the group code; both values are written to and read from JSON. A missing
 * groupTempCont reads as false, so getSummary then reports the setting as turned off.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTempChatAttachment extends ChatMessageAttachment {

    public String groupCode;
    public boolean groupTempCont; // 群设置是否开启临时会话  false 不开启； true 开启； 默认false

    public GroupTempChatAttachment() {
        super(1104);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("groupCode", groupCode);
        data.put("groupTempCont", groupTempCont);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        groupCode = data.optString("groupCode", null);
        groupTempCont = data.optBoolean("groupTempCont", false);
    }

	public String getSummary() {
    	return groupTempCont? "群主/群管理员设置为允许普通成员发起临时会话" : "群主/群管理员关闭允许普通成员发起临时会话";
	}
}
