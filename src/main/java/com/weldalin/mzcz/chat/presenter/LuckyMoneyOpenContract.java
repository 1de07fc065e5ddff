/*
 * Contract for the lucky money open screen: the presenter loads a packet's details or opens it by
 * id, and the view gets the result or an error.
 */
package com.weldalin.mzcz.chat.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;

public interface LuckyMoneyOpenContract {
    abstract class RedPacketOpenPresenter extends NetworkBasePresenter<RedPacketOpenView, Object> {
        public abstract void loadLuckyMoneyInfo(Long id);
        public abstract void openLuckyMoney(Long id);
    }
    interface RedPacketOpenView extends BaseView<Object> {
        /**
         * Exactly one of dto and error is non-null.
         */
        void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto dto, String error);
        void openLuckyMoneyResult(String error);
    }
}
