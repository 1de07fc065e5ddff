/*
 * Declares matchmaking for a room. The presenter starts or cancels a match by room code and model
 * code, and its cancel has a flag for running on a cached thread; the view receives the
 * match-state callbacks.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface MatchContract {
    abstract class MatchPresenter extends NetworkBasePresenter<MatchView, Object> {

        public abstract void startMatch(String yxroomCode, String modelCode);

        public abstract void cancelMatch(String yxroomCode, String modelCode, boolean runInCachedThread);

    }

    interface MatchView extends BaseView<Object> {

        void findMatch();

        void match(String data);

        void matching();

        void cancelMatch(String data);

        void reconnect();

    }
}
