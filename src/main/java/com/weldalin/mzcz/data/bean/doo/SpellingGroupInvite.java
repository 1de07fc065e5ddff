/*
 * Event 1112 is an invitation to a room and a smaller form of SpellingEventInvite. It carries the
 * ten room fields and the inviter id, with no invitee, fan flag, player limit or display text. The
 * long constructor, packData and parseData all cover the same eleven fields. Each value packData
 * writes is read by parseData under the same key.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpellingGroupInvite extends SpellingEvent {
    /**
     * 游戏模式
     */
    public int pattern;
    /*
    房间Id
     */
    public String roomId;
    /*
    房间编号
     */
    public String roomNo;
    /*
    房间类别
     */
    public int roomType;
    /*
    房间名称
     */
    public String roomName;
    /*
    房间简介
     */
    public String roomDesc;
    /*
     房间图片
     */
    public String roomImage;
    /*
    当前码值
     */
    public String currentCode;
    /**
     * spellingMode, spellingValue and the other int fields here are primitives, unlike the Integer
     * fields in SpellingEventInvite. They default to 0, and packData always writes them.
     */
    public int spellingMode;
    public int spellingValue;
    /**
     * 邀请人id
     */
    public String inviterUserId;

    public SpellingGroupInvite() {
        super(1112);
    }

    public SpellingGroupInvite(int pattern, String roomId, String roomNo, int roomType,
                               String roomName, String roomDesc, String roomImage, String currentCode,
                               int spellingMode, int spellingValue, String inviterUserId) {
        super(1112);
        this.pattern = pattern;
        this.roomId = roomId;
        this.roomNo = roomNo;
        this.roomType = roomType;
        this.roomName = roomName;
        this.roomDesc = roomDesc;
        this.roomImage = roomImage;
        this.currentCode = currentCode;
        this.spellingMode = spellingMode;
        this.spellingValue = spellingValue;
        this.inviterUserId = inviterUserId;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // A null string drops its key, while the four int fields always appear in the object.
            object.put("pattern", pattern);
            object.put("roomId", roomId);
            object.put("roomNo", roomNo);
            object.put("roomType", roomType);
            object.put("roomName", roomName);
            object.put("roomDesc", roomDesc);
            object.put("roomImage", roomImage);
            object.put("currentCode", currentCode);
            object.put("spellingMode", spellingMode);
            object.put("spellingValue", spellingValue);
            object.put("inviterUserId", inviterUserId);
        } catch (JSONException e) {
            // A put failure is printed, and the object built so far is returned.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
        // Every field is reassigned, so a missing key replaces an earlier value with 0 or null.
        pattern = jsonObject.optInt("pattern", 0);
        roomId = jsonObject.optString("roomId", null);
        roomNo = jsonObject.optString("roomNo", null);
        roomType = jsonObject.optInt("roomType", 0);
        roomName = jsonObject.optString("roomName", null);
        roomDesc = jsonObject.optString("roomDesc", null);
        roomImage = jsonObject.optString("roomImage", null);
        currentCode = jsonObject.optString("currentCode", null);
        spellingMode = jsonObject.optInt("spellingMode", 0);
        spellingValue = jsonObject.optInt("spellingValue", 0);
        inviterUserId = jsonObject.optString("inviterUserId", null);
    }
}
