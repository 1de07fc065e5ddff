/*
 * Declares an empty chat room presenter and view pair that add nothing to NetworkBasePresenter and
 * BaseView.
 */
package com.weldalin.mzcz.spelling.invite;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface ChatRoomContract {

	abstract class ChatRoomPresenter extends NetworkBasePresenter<ChatRoomView, Object> {
	}

	interface ChatRoomView extends BaseView<Object> {
	}
}
