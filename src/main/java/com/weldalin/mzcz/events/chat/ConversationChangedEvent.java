package com.weldalin.mzcz.events.chat;

/**
 * Posted on the RxBus when the IM conversation list has changed, so that the list is loaded again.
 */
public class ConversationChangedEvent {
}
