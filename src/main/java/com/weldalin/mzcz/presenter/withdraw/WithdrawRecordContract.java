/*
 * Declares the withdraw-record screen: the view gets one page of records or a failure message, and
 * the presenter loads a page by its number.
 */
package com.weldalin.mzcz.presenter.withdraw;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.withdraw.WithdrawRecordVo;

import java.util.List;

public interface WithdrawRecordContract {
    interface WithdrawRecordView extends BaseView<Object> {
        void getWithdrawRecord(List<WithdrawRecordVo> records, String msg);
    }

    abstract class WithdrawRecordPresenter extends NetworkBasePresenter<WithdrawRecordView, Object> {
        public abstract void loadWithdrawRecord(int page);
    }
}
