/*
 * Pairs a presenter that cancels a match by room number with a view whose cancelMatch receives an
 * error message string.
 */
package com.weldalin.mzcz.chat.room;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface MatchContract {
    interface MatchView extends BaseView<Object> {

        void cancelMatch(String errorMsg);
    }

    abstract class AbstractMatchPresenter extends NetworkBasePresenter<MatchView, Object> {

        public abstract void cancelMatch(String roomNum);
    }
}
