/*
 * Declares handling of a received invitation. The presenter checks a user against the blacklist
 * and accepts the invite; the view gets the check result and the accept outcome, where a null
 * error means success.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;

public interface InviteContract {
    abstract class InvitePresenter extends NetworkBasePresenter<InviteView, Object> {
        public abstract void checkBlacklist(String userId);

        public abstract void acceptInvite(SpellingEventInvite invite);
    }

    interface InviteView extends BaseView<Object> {
        void onBlacklistChecked(boolean hasBlacklist, String error);

        void onInviteResult(String error);
    }
}
