/*
 * Concrete chat room presenter with no behavior beyond what it inherits.
 */
package com.weldalin.mzcz.spelling.invite;

public class ChatRoomPresenterImpl extends ChatRoomContract.ChatRoomPresenter {
}
