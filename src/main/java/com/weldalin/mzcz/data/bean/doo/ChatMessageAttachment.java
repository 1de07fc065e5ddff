/*
 * Base for sendable attachments: toJson passes the message type and the subclass's packData result
 * to AttachmentUtils.wrapAttachment. The package-private constructor keeps subclasses within this
 * package.
 */
package com.weldalin.mzcz.data.bean.doo;

import com.weldalin.mzcz.data.type.IMMessageType;
import com.weldalin.mzcz.lib.tencent_im.utils.AttachmentUtils;

import org.json.JSONException;

/**
 * IM 消息附加数据，将 {@link #packData()} 的数据打包成发送的 JSON 数据
 */
public abstract class ChatMessageAttachment extends CustomAttachment {

    ChatMessageAttachment(@IMMessageType int messageType) {
        super(messageType);
    }

    @Override
    public String toJson() {
        try {
            return AttachmentUtils.wrapAttachment(messageType, packData());
        } catch (JSONException e) {
            e.printStackTrace();
            // If packData throws, an envelope with no data is returned. For type 201 it reads
            // {"type":201,"version":"3","targetPlatform":"app"}.
            return "{\"type\":" + messageType + ",\"version\":\"3\",\"targetPlatform\":\"app\"}";
        }
    }
}
