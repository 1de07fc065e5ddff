/*
 * Declares presenter calls that cancel or confirm readiness for a qualifying match identified by
 * closeUuid, and a view callback for each that takes an error string.
 */
package com.weldalin.mzcz.chat.room.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface QualifyingMatchContract {

    abstract class QualifyingMatchPresenter extends NetworkBasePresenter<QualifyingMatchView, Object> {
        /** 取消准备 */
        public abstract void requestCancel(String closeUuid);

        /** 确认准备 */
        public abstract void requestConfirm(String closeUuid);
    }

    interface QualifyingMatchView extends BaseView<Object> {
        /** 取消准备 */
        void cancelMatch(String error);

        /** 确认准备 */
        void confirmMatch(String error);
    }

}
