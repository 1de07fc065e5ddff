/*
 * Wraps an IM message together with the SpellingEvent parsed from one element, and keeps the raw
 * element so toString can print its data. The event is parsed once in the constructor and setEvent
 * can replace it; hasEvent, getType and getEvent all read that one field.
 */
package com.weldalin.mzcz.h.k.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.type.IMMessageType;
import com.weldalin.mzcz.lib.tencent_im.utils.SpellingEventUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

public class SpellingMessage {
    private TIMMessage message;
    private SpellingEvent event;
    private TIMElem element;

    public SpellingMessage(TIMMessage message, TIMElem element) {
        this.message = message;
        this.element = element;
        this.event = parseEvent(element);
    }

    /**
     * Reads the element given to the constructor when it is a TIMCustomElem.
     * Without an event it returns "{}".
     */
    private String getEventData() {
        // setEvent can attach an event to a non-custom element, and the instanceof check keeps the
        // cast from failing in that case; "{}" is printed instead.
        return hasEvent() && element instanceof TIMCustomElem ? new String(((TIMCustomElem) element).getData()) : "{}";
    }

    public void setEvent(SpellingEvent event) {
        this.event = event;
    }
    public TIMMessage getMessage() {
        return message;
    }

    public boolean hasEvent() {
        return this.event != null;
    }

    @NonNull
    @Override
    public String toString() {
        String msgId = String.valueOf(message.getMsgId());
        return "SpellingMessageEvent{" +
                "MsgId=" +
                msgId +
                ", Event=" +
                getEventData() +
                "}";
    }

    @IMMessageType
    public Integer getType() {
        // Returns 0 when no event was parsed or set.
        return this.event == null ? 0 : event.getType();
    }

    public <T extends SpellingEvent> T getEvent(Class<T> clazz) {
        // Unchecked cast: clazz is not used, so a mismatched type fails with ClassCastException at
        // the caller.
        return (T)this.event;
    }

    @Nullable
    private SpellingEvent parseEvent(TIMElem element) {
        SpellingEvent event = null;
        // Only custom elements are parsed; any other element type leaves the event null.
        if (element.getType() == TIMElemType.Custom) {
            event = SpellingEventUtils.parseSpellingEvent(new String(((TIMCustomElem) element).getData()));
        }
        return event;
    }
}
