/*
 * Chat attachment for a member being muted or unmuted in a group, carrying who acted, who was
 * affected, both nicknames and the remaining time. packData and parseData map these fields to JSON
 * keys of the same names, and getSummary builds the display line from them.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.data.type.IMMessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBannedAttachment extends ChatMessageAttachment {

    public String adminUuId; // 操作人的用户uuid
    public String uuid;      // 被禁言者的用户uuid
    public String adminNickName;
    public String nickName;
    public Integer remainingTime;

    /**
     * The subtype goes to ChatMessageAttachment unchanged, so one class covers both the mute and
     * the unmute message.
     */
    public GroupBannedAttachment(int subtype) {
        super(subtype);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("adminUuId",       adminUuId);
        data.put("uuid",            uuid);
        data.put("adminNickName",   adminNickName);
        data.put("nickName",        nickName);
        data.put("remainingTime",   remainingTime);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // An absent string key becomes null, and an absent remainingTime becomes 0.
        adminUuId      = data.optString("adminUuId",    null);
        uuid           = data.optString("uuid",         null);
        adminNickName  = data.optString("adminNickName",null);
        nickName       = data.optString("nickName",     null);
        remainingTime  = data.optInt("remainingTime", 0);
    }

    /**
     * GROUP_BANNED selects the mute wording with the formatted duration; any other subtype selects
     * the unmute wording. Within each, the admin check runs first, so a user who is both admin and
     * target gets the admin sentence, and a user who is neither gets the third-person sentence.
     */
    public String getSummary(int subtype) {
        String myself = SessionManager.getSelf().uuid;
        String duration = ChatMessageHelper.formatDuration(remainingTime);
        if (subtype == IMMessageType.GROUP_BANNED) {
            if (myself.equals(adminUuId))
                return StringUtils2.formatChinese("群员%s 被 我 禁言%s", nickName, duration);
            else if (myself.equals(uuid))
                return StringUtils2.formatChinese("我 被群主/群管理员 %s 禁言%s", adminNickName, duration);
            else
                return StringUtils2.formatChinese("群员%s 被群主/群管理员 %s 禁言%s", nickName, adminNickName, duration);
        }
        else {
            if (myself.equals(adminUuId))
                return StringUtils2.formatWith("我解除了 群员%s 的禁言", nickName);
            else if (myself.equals(uuid))
                return StringUtils2.formatWith("群主/群管理员 %s 解除了 我 的禁言", adminNickName);
            else
                return StringUtils2.formatChinese("群主/群管理员 %s 解除了 群员%s 的禁言", adminNickName, nickName);
        }
    }
}
