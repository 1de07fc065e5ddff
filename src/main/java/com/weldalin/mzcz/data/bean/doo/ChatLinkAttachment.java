/*
 * Base for link attachments: it packs and parses title, content and image, and each subclass calls
 * super first and then adds its own keys to the same JSONObject. The type-only constructor is used
 * before fromJson fills the fields. The four-argument one fills them directly for sending.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.CallSuper;

import com.weldalin.mzcz.data.type.IMMessageType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链数据
 */
public abstract class ChatLinkAttachment extends ChatMessageAttachment {

    public String title;
    public String content;
    public String image;


    public ChatLinkAttachment(@IMMessageType int messageType) {
        super(messageType);
    }

    @CallSuper
    @Override
    protected JSONObject packData() throws JSONException {
        // Subclasses append their keys to this fresh object, so they need it returned. @CallSuper
        // flags overrides that skip the call.
        JSONObject object = new JSONObject();
        object.put("title", title);
        object.put("content", content);
        object.put("image", image);
        return object;
    }

    @CallSuper
    @Override
    protected void parseData(JSONObject data) {
        title = data.optString("title", null);
        content = data.optString("content", null);
        image = data.optString("image", null);
    }

    public ChatLinkAttachment(@IMMessageType int messageType, String title, String content, String image) {
        super(messageType);
        this.title = title;
        this.content = content;
        this.image = image;
    }
}
