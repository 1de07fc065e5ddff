/*
 * Pairs an IM message with the custom attachment parsed from one of its elements. The constructor
 * turns the element's bytes into a string and hands it to AttachmentUtils, and callers then read
 * the type or the cast attachment.
 */
package com.weldalin.mzcz.h.k.message;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.CustomAttachment;
import com.weldalin.mzcz.data.type.IMMessageType;
import com.weldalin.mzcz.lib.tencent_im.utils.AttachmentUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class CustomMessage2 {
    private TIMMessage message;
    private CustomAttachment attachment;

    public CustomMessage2(TIMMessage message, TIMElem element) {
        this.message = message;
        this.attachment = parseAttachment(element);
    }

    public TIMMessage getMessage() {
        return message;
    }

    public void setAttachment(CustomAttachment attachment) {
        this.attachment = attachment;
    }

    public boolean hasAttachment() {
        return this.attachment != null;
    }

    @IMMessageType
    public Integer getType() {
        // Returns 0 when nothing was parsed, for example when the element is not a custom one.
        return this.attachment == null ? 0 : attachment.getType();
    }

    public <T extends CustomAttachment> T getAttachment(Class<T> clazz) {
        // Unchecked cast: clazz is never consulted, so a wrong class fails with ClassCastException
        // where the caller assigns the result.
        return (T)this.attachment;
    }

    @Nullable
    private CustomAttachment parseAttachment(TIMElem element) {
        CustomAttachment attachment = null;
        if (element.getType() == TIMElemType.Custom) {
            // new String(byte[]) decodes with the platform default charset.
            String str = new String(((TIMCustomElem) element).getData());
            attachment = (CustomAttachment) AttachmentUtils.parseAttachment(str);
        }
        return attachment;
    }
}
