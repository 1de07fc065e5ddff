/*
 * Contract for the mb wallet screen. loadList requests a page after lastId, and the view's
 * showList receives the same lastId together with the records or an error. loadMbInfo answers
 * through showMb.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;

import java.util.List;

public interface WalletListContract {

    interface WalletListView extends BaseView<Object> {

        /**
         * An empty list with a null error means a page past the end. Null records with an error
         * mean a failed page.
         */
        void showList(int lastId, List<WalletCellVo> records, String error);

        /**
         * @param coinAmountFormat M币总量格式化
         * @param todayCoin        今日花费
         */
        void showMb(String coinAmountFormat, String todayCoin);
    }


    abstract class WalletListPresenter extends NetworkBasePresenter<WalletListView, Object> {

        public abstract void loadList(int lastId, int page);

        public abstract void loadMbInfo();
    }
}
