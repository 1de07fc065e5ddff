/*
 * Models an invitation into a room as event 14. The long constructor fills the sixteen room,
 * inviter and invitee fields for sending, and packData writes exactly those sixteen. parseData
 * reads them back, plus the display texts title, subTitle and content and two highlight tables.
 * The display fields are only filled on receipt and are never packed. On parse, a missing string
 * becomes null and a missing number or flag becomes 0 or false.
 */
package com.weldalin.mzcz.data.bean.doo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请通知
 */
public class SpellingEventInvite extends SpellingEvent {
    /**
     * 游戏模式
     */
    public Integer pattern;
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
    public Integer roomType;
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
     * spellingMode and spellingValue are sent and read as plain integers under the same key names.
     * This class puts no range on them.
     */
    public Integer spellingMode;
    public Integer spellingValue;
    /**
     * 邀请人id
     */
    public String inviterUserId;
    /**
     * 邀请人昵称
     */
    public String inviterUserName;
    /**
     * Filled from "inviterUserFans"; it is false when that key is absent.
     */
    public Boolean inviterUserFans;
    /**
     * 被邀请人id
     */
    public String inviteeUserId;
    /**
     * 被邀请人昵称
     */
    public String inviteeUserName;
    /**
     * 房间人数上限
     */
    public Integer roomPlayerMax;

    /**
     * title, subTitle and content are only set by parseData. packData leaves them out, so an
     * invite built locally carries none of them.
     */
    public String title;

    public String subTitle;

    /**
     * Each row is one highlight entry split on commas: the entry "3,5" becomes {"3","5"}. The
     * field stays null when the payload has no "subTitleHighlight" array.
     */
    public String[][] subTitleHighlight;

    public String content;

    public String[][] contentHighlight;

    public SpellingEventInvite() {
        super(14);
    }

    /**
     * The primitive parameters are boxed into the Integer and Boolean fields, so an invite built
     * here has every number and the flag non-null when packed.
     */
    public SpellingEventInvite(int pattern, String roomId, String roomNo, int roomType,
                               String roomName, String roomDesc, String roomImage, String currentCode,
                               int spellingMode, int spellingValue, String inviterUserId,
                               String inviterUserName, boolean inviterUserFans,
                               String inviteeUserId, String inviteeUserName, int roomPlayerMax) {
        super(14);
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
        this.inviterUserName = inviterUserName;
        this.inviterUserFans = inviterUserFans;
        this.inviteeUserId = inviteeUserId;
        this.inviteeUserName = inviteeUserName;
        this.roomPlayerMax = roomPlayerMax;
    }

    @Override
    protected JSONObject packData() {
        JSONObject object = new JSONObject();
        try {
            // A null string field, such as an unset roomDesc, drops its key from the object
            // instead of writing a JSON null.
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
            object.put("inviterUserName", inviterUserName);
            object.put("inviterUserFans", inviterUserFans);
            object.put("inviteeUserId", inviteeUserId);
            object.put("inviteeUserName", inviteeUserName);
            object.put("roomPlayerMax", roomPlayerMax);
        } catch (JSONException e) {
            // A put failure is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        super.parseData(jsonObject);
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
        roomPlayerMax = jsonObject.optInt("roomPlayerMax", 0);
        inviterUserId = jsonObject.optString("inviterUserId", null);
        inviterUserName = jsonObject.optString("inviterUserName", null);
        inviterUserFans = jsonObject.optBoolean("inviterUserFans", false);
        inviteeUserId = jsonObject.optString("inviteeUserId", null);
        inviteeUserName = jsonObject.optString("inviteeUserName", null);
        title = jsonObject.optString("title", null);
        subTitle = jsonObject.optString("subTitle", null);
        JSONArray subTitleHighlightJSONArray = jsonObject.optJSONArray("subTitleHighlight");
        if (subTitleHighlightJSONArray != null) {
            // The row count follows the JSON array length. Each row's length depends on its own
            // string, so rows can differ in size.
            subTitleHighlight = new String[subTitleHighlightJSONArray.length()][];
            for (int i = 0; i < subTitleHighlightJSONArray.length(); i++) {
                String highlight = subTitleHighlightJSONArray.getString(i);
                // String.split drops trailing empty pieces, so "a,b," gives {"a","b"}, while an
                // empty entry gives {""}.
                subTitleHighlight[i] = highlight.split(",");
            }
        }
        content = jsonObject.optString("content", null);
        JSONArray contentHighlightJSONArray = jsonObject.optJSONArray("contentHighlight");
        if (contentHighlightJSONArray != null) {
            // This uses the same splitting as the subtitle table, under "contentHighlight". If
            // either key is missing or not an array, that field keeps its previous value, which is
            // null on a fresh object.
            contentHighlight = new String[contentHighlightJSONArray.length()][];
            for (int i = 0; i < contentHighlightJSONArray.length(); i++) {
                String highlight = contentHighlightJSONArray.getString(i);
                contentHighlight[i] = highlight.split(",");
            }
        }
    }
}
