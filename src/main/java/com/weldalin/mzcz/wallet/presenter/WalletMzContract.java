/*
 * Contract for the mz wallet screen. loadMzSummary answers through showMz, loadList(page) through
 * showList, and checkWithdraw2 through checkWithdraw. Paging uses only the page number, with no
 * lastId on either side.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;

import java.util.List;

public interface WalletMzContract {

    interface WalletMzView extends BaseView<Object> {

        /**
         * @param coinAmountFormat 墨钻总量格式化
         */
        void showMz(String coinAmountFormat, String todayIncome);

        /**
         * An empty list with no error means the end was already reached. Null records carry an
         * error.
         */
        void showList(List<WalletCellVo> records, String error);

        /**
         * @param error null 时通过
         */
        void checkWithdraw(String error);
    }

    abstract class WalletMzPresenter extends NetworkBasePresenter<WalletMzView, Object> {

        public abstract void loadMzSummary();

        public abstract void loadList(int page);

        public abstract void checkWithdraw2();
    }

}
