/*
 * Converts between custom-message JSON and attachment objects. parseAttachment reads the integer
 * "type" key, picks a concrete CustomAttachment subclass from a fixed code table, and lets that
 * object fill itself through fromJson with the whole JSON object. wrapAttachment builds the
 * matching envelope, whose "type" field is the value parseAttachment later switches on. Both
 * methods are static and keep no shared state between calls.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import com.weldalin.mzcz.data.bean.doo.ChatGiftAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatHintAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkActivityAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkArticleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkCircleAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGroupAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkGuildAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkPostAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkTeamAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLinkUserAttachment;
import com.weldalin.mzcz.data.bean.doo.ChatLuckyMoneyAttachment;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.CustomAttachment;
import com.weldalin.mzcz.data.bean.doo.CustomAttachmentUnknown;
import com.weldalin.mzcz.data.bean.doo.GroupBannedAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupBannedOverAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupClassAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupNoticePublishAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupNotifyAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupShieldAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupSilenceAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupTempChatAttachment;
import com.weldalin.mzcz.data.bean.doo.GroupUserNickNameAttachment;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingEventMatchResult;
import com.weldalin.mzcz.data.bean.doo.SpellingGroupInvite;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentUtils {
    
    /**
     * 解析消息体
     */
    public static MsgAttachment parseAttachment(String json) {
        // Starts as null, so a string without a "type" key, or one that fails to parse, returns
        // null instead of an object; callers have to handle a null result.
        CustomAttachment attachment = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("type")) {
                // getInt also accepts a numeric string such as "1113"; a non-numeric value throws
                // JSONException, and the method then returns null.
                int type = jsonObject.getInt("type");
                // Any code not listed goes to default and still gets a CustomAttachmentUnknown, so
                // a present "type" never gives null by itself; only JSON errors do.
                switch (type) {
                    // 链接
                    case 101: attachment = new ChatLinkActivityAttachment(); break;
                    case 102: attachment = new ChatLinkCircleAttachment(); break;
                    case 103: attachment = new ChatLinkPostAttachment(); break;
                    case 104: attachment = new ChatLinkArticleAttachment(); break;
                    case 105: attachment = new ChatLinkUserAttachment(); break;
                    case 106: attachment = new ChatLinkGroupAttachment(); break;
                    case 107: attachment = new ChatLinkGuildAttachment(); break;
                    case 108: attachment = new ChatLinkTeamAttachment(); break;
                    // 提醒
                    case 201: attachment = new ChatHintAttachment(); break;
                    case 14: attachment = new SpellingEventInvite(); break;
                    case 50: attachment = new SpellingEventMatchResult(); break;
                    case 52: attachment = new CustomAtTxt(); break;
                    case 210:attachment = new ChatGiftAttachment(); break;
                    // 通知
                    case 1110: attachment = new GroupNoticePublishAttachment(); break;
                    case 1101: attachment = new GroupNotifyAttachment(); break;
                    case 1111: attachment = new GroupBannedOverAttachment(); break;
                    case 1108: // fall down
                    // 1108 and 1109 share one class, and the raw code is passed to the constructor
                    // so the object keeps which of the two arrived; for example, type 1109 becomes
                    // new GroupBannedAttachment(1109).
                    case 1109: attachment = new GroupBannedAttachment(type); break;
                    case 1112: attachment = new SpellingGroupInvite(); break;
                    //群操作
                    case 1102: attachment = new GroupSilenceAttachment(); break;
                    case 1103: attachment = new GroupClassAttachment(); break;
                    case 1104: attachment = new GroupTempChatAttachment(); break;
                    case 1105: attachment = new GroupUserNickNameAttachment(); break;
                    case 1106://消息屏蔽
                    // As with the banned pair, 1106 and 1107 both build GroupShieldAttachment, and
                    // the received code is handed to the constructor.
                    case 1107:attachment = new GroupShieldAttachment(type); break;
                    // 红包
                    case 1113: attachment = new ChatLuckyMoneyAttachment(); break;
                    default: attachment = new CustomAttachmentUnknown();  break;
                }
                
                // Runs for every matched type, including the unknown fallback. The subclass
                // receives the full object, not a nested part of it, and a JSONException thrown
                // inside is caught below as well.
                attachment.fromJson(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards an attachment whose fromJson failed partway, so callers never receive a
            // half-filled object.
            attachment = null;
        }
        return attachment;
    }
    
    /**
     * 包装原始消息体
     */
    public static String wrapAttachment(int type, JSONObject data) throws JSONException {
        // For example, wrapAttachment(1113, data) produces an object with type 1113, version "3",
        // targetPlatform "app" and data. If data is null, the "data" key is left out entirely
        // instead of being written as null.
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("version", "3");
        json.put("targetPlatform", "app");
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }
}
