/*
 * Binds the friend invite view to the shared BaseInvitePresenter behavior.
 */
package com.weldalin.mzcz.spelling.invite;

public interface FriendContract {

	abstract class FriendPresenter extends BaseInvitePresenter<FriendView> {
	}

	interface FriendView extends InviteContract.InviteView {
	}
}
