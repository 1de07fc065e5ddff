/*
 * Friend invites are sent with isInvitable set to true.
 */
package com.weldalin.mzcz.spelling.invite;

public class FriendInvitePresenter extends FriendContract.FriendPresenter {
	@Override
	public boolean isInvitable() {
		return true;
	}
}
