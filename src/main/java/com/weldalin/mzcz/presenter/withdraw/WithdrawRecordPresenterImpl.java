/*
 * Loads one page of withdraw records from MzczApiService, maps each WithdrawRecordDto to a
 * WithdrawRecordVo, and hands the list to the view, or hands the error message over on failure.
 */
package com.weldalin.mzcz.presenter.withdraw;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.WithdrawRecordDto;
import com.weldalin.mzcz.data.bean.vo.withdraw.WithdrawRecordVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordPresenterImpl extends WithdrawRecordContract.WithdrawRecordPresenter {

    @Override
    public void loadWithdrawRecord(int page) {
        // applySchedulers is followed by observeOn the main thread, so onSuccess builds the list
        // and calls the view there; the stream is bound until ActivityEvent.DESTROY, and page goes
        // to the API unchanged.
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchWithdrawRecords(page)), ActivityEvent.DESTROY)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<WithdrawRecordDto>>() {
                @Override
                public void onSuccess(PageList<WithdrawRecordDto> data) {
                    if (isViewAttached()) {
                        // Only data.list is read; an empty page gives an empty list, and each
                        // field is copied one to one.
                        List<WithdrawRecordVo> vos = new ArrayList<>(data.list.size());
                        for (com.weldalin.mzcz.data.bean.dto.WithdrawRecordDto in : data.list) {
                            WithdrawRecordVo vo = new WithdrawRecordVo();
                            vo.businessName = in.businessName;
                            vo.titleName = in.titleName;
                            vo.createTime = in.createTime;
                            vo.mzNum = in.mzNum;
                            vo.withdrawStatus = in.withdrawStatus;
                            vo.businessType = in.businessType;
                            vos.add(vo);
                        }
                        view.getWithdrawRecord(vos, null);
                    }
                }

                @Override
                public void onError(Throwable e, String message) {
                    if (isViewAttached()) view.getWithdrawRecord(null, message);
                }

                // start and stop are left empty, so no loading indicator is shown while paging.
                @Override
                public void start() {
                }

                @Override
                public void stop() {
                }
            }));
    }
}
