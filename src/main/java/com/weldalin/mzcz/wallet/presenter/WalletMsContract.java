/*
 * Contract for the ms wallet screen. loadMsInfo answers through showMs, and loadList(lastId, page)
 * answers through showList. showList carries either the records or an error, but not the lastId.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;

import java.util.List;

public interface WalletMsContract {

    interface WalletMsView extends BaseView<Object> {

        /**
         * @param coinAmountFormat 墨石总量格式化
         */
        void showMs(String coinAmountFormat, String coinPermanent, String coinTemporary);

        /**
         * Null records with an error mark a failed request. An empty list with no error marks a
         * page past the end.
         */
        void showList(List<WalletCellVo> records, String error);
    }

    abstract class WalletMsPresenter extends NetworkBasePresenter<WalletMsView, Object> {

        public abstract void loadMsInfo();

        public abstract void loadList(int lastId, int page);
    }
}
