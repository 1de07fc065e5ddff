/*
 * Binds the group chat contract to the group detail screen's view type.
 */
package com.weldalin.mzcz.chat.presenter;

public interface GroupDetailContract {
    interface View extends GroupChatContract.ChatView {

    }

    abstract class Presenter extends GroupChatPresenter<View> {

    }
}
