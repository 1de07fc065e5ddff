/*
 * Binds the stranger invite view to the shared BaseInvitePresenter behavior.
 */
package com.weldalin.mzcz.spelling.invite;

public interface StrangerContract {

	abstract class StrangerPresenter extends BaseInvitePresenter<StrangerView> {
	}

	interface StrangerView extends InviteContract.InviteView {
	}
}
