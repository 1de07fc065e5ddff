/*
 * Contract for sending lucky money: one send operation and one result callback, where null means
 * success.
 */
package com.weldalin.mzcz.chat.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface SendLuckyMoneyContract {
    abstract class Presenter extends NetworkBasePresenter<SendLuckyMoneyContract.View, Object> {
        /**
         * amount, count, the receiver and the message are passed to the API unchanged.
         */
        public abstract void sendLuckyMoney(int amount, int count, String receiverUuid, String message);
    }
    interface View extends BaseView<Object> {
        void sendLuckyMoneyResult(String msg);
    }
}
