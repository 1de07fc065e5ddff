package com.weldalin.mzcz.mvp.view.community.message;

/**
 * Adds one callback, refresh2, to the ConversationListener callbacks.
 */
public interface ConversationAddListener extends ConversationListener {
    void refresh2();
}
