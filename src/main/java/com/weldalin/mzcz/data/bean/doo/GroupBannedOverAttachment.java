/*
 * Chat attachment of type 1111 carrying the uuid and name of a user whose mute ended. It
 * round-trips both through JSON and words the notice by whether that user is the current one.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群禁言解除通知
 */
public class GroupBannedOverAttachment extends ChatMessageAttachment {

    public String userUuid; // 被禁言的用户uuid
    public String userName; // 被禁言的用户姓名

    public GroupBannedOverAttachment() {
        super(1111);
    }

    @Override
    protected JSONObject packData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("userUuid", userUuid);
        data.put("userName", userName);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        userUuid = data.optString("userUuid", null);
        userName = data.optString("userName", null);
    }

    public String getContent() {
        // The session uuid is the receiver of equals, so a null userUuid simply takes the
        // other-user branch.
        if (SessionManager.getSelf().uuid.equals(userUuid)) {
            return StringUtils2.formatChinese("你已解除禁言了");
        } else {
            return StringUtils2.formatWith("%s已解除禁言了", userName);
        }
    }
}
