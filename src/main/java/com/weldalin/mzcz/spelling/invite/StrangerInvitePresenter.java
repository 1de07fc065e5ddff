/*
 * Stranger invites are sent with isInvitable set to false.
 */
package com.weldalin.mzcz.spelling.invite;

public class StrangerInvitePresenter extends StrangerContract.StrangerPresenter {
	@Override
	public boolean isInvitable() {
		return false;
	}
}
