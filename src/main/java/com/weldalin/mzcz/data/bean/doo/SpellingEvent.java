/*
 * Abstract base for relay (jielong) notification messages. It adds a version and a target platform
 * to the message type held by CustomAttachment. toJson wraps each subclass's packData output
 * together with the type. If that throws, it falls back to an object holding only the type, for
 * example {"type":13}. fromJson restores version and targetPlatform with defaults and then hands
 * off to the parent. The empty parseData lets subclasses call super without effect.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.SpellingEventType;
import com.weldalin.mzcz.lib.tencent_im.utils.SpellingEventUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接龙通知基类
 *
 */
public abstract class SpellingEvent extends CustomAttachment {
    public String version;
    public String targetPlatform;   // 目标平台

    SpellingEvent(@SpellingEventType int type) {
        super(type);
    }

    @Override
    public String toJson() {
        String json;
        try {
            json = SpellingEventUtils.wrapSpellingEvent(messageType, packData());
        } catch (JSONException e) {
            e.printStackTrace();
            json = "{\"type\":" + messageType + "}";
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject data) throws JSONException {
        // 还原字段到成员变量中
        version = data.optString("version", "0");
        targetPlatform = data.optString("targetPlatform", "unknown");
        super.fromJson(data);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {}

}
