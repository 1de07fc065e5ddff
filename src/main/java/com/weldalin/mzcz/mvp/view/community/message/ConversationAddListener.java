package com.weldalin.mzcz.mvp.view.community.message;

/**
 * Adds one callback, openGroupNotices, to the ConversationListener callbacks.
 */
public interface ConversationAddListener extends ConversationListener {
    void openGroupNotices();
}
