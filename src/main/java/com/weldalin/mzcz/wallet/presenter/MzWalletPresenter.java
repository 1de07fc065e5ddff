/*
 * Drives the mz wallet screen through three independent calls. checkWithdraw2 fetches mz info as a
 * check before a withdrawal. loadMzSummary fetches the wallet to get a formatted total and today's
 * income. loadList pages "mz" records into WalletCellVo rows. The check reports a pass to the view
 * as checkWithdraw(null) and a failure as the error text. Two API error codes instead open the
 * certification screen or the binding screen. Paging uses the endReached marker: a response with
 * no next page sets it, later pages then return an empty list without a request, and a page-1 call
 * clears it.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.sellarel.fdroid.exception.ApiException;
import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.WalletMsRecordDto;
import com.weldalin.mzcz.data.bean.dto.WalletMzInfoDto;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.community.self.alipay.AlipayBindingActivity;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

import common.helper.async.task.BackgroundTask.ResultPair;

public class MzWalletPresenter extends WalletMzContract.WalletMzPresenter {
    /**
     * Null while more pages may exist. It becomes true when a response has no next page, and only
     * page 1 resets it.
     */
    private Boolean endReached;

    @Override
    public void checkWithdraw2() {
        // This is wrapped with bindPresenter and bound with bindLifecycle, not with the DESTROY
        // binding the summary uses.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().getWalletMzInfo(),this))
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber<WalletMzInfoDto>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(WalletMzInfoDto data) {
                    // The fetched WalletMzInfoDto is not read. Success alone means the check
                    // passed.
                    if(isViewAttached())((WalletMzContract.WalletMzView) view).checkWithdraw(null);
                }

                @Override
                public boolean onApiError(ApiException e) {
                    // Code 5001 opens CertificationActivity with argument 0, and code 5002 opens
                    // AlipayBindingActivity. Both use the presenter's activity and return false.
                    // Every other code returns true.
                    if(e.getCode() == 5001) {
                        CertificationActivity.start(getActivity(), 0);
                        return false;
                    } else if(e.getCode() == 5002) {
                        AlipayBindingActivity.start(getActivity());
                        return false;
                    }
                    return true;
                }

                @Override
                public void onError(Throwable e, String error) {
                    // The error text is passed to the view as the reason the check did not pass.
                    if(isViewAttached())((WalletMzContract.WalletMzView) view).checkWithdraw(error);
                }
            }));
    }

    @Override
    public void loadMzSummary() {
        // The subscription ends at the activity's DESTROY event. The mz total is widened to long
        // for separator formatting, and todayIncome is put into the second string.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getWallet(), this), ActivityEvent.DESTROY)
            .map(dto -> ResultPair.of(NumberFormatUtils.addThousandsSeparators((long) dto.mzWallet.total.intValue()), String.format(Locale.CHINA, "今日收益：%d墨钻", dto.mzWallet.todayIncome)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new ErrorSubscriber<ResultPair<String, String>>() {
                @Override
                public void start() {
                    showLoading();
                }

                @Override
                public void stop() {
                    hideLoading();
                }

                @Override
                public void onSuccess(ResultPair<String, String> result) {
                    // result.first() is the formatted total and result.second() is the income
                    // line.
                    if(isViewAttached()) view.showMz(result.first(), result.second());
                }
            }));
    }

    @Override
    public void loadList(int page) {
        // Page 1 always fetches and clears the end marker.
        if(page == 1) {
            if(endReached != null) endReached = null;
        }else if(endReached != null) {
            // Once the last page has been seen, any later page gets an empty list and no error,
            // without a request.
            view.showList(Collections.emptyList(), null);
            return;
        }
        // This list has no cursor: lastId is always sent as 0, and only the page number advances.
        bindLifecycle(MzczApiService.getInstance().getWalletRecords("mz", 0, page))
            .map(list -> {
                AbstractDateTime now = DateTime.now();
                List<WalletCellVo> records = new ArrayList<>();
                // This is set while mapping, before the loop, so the next call can stop early.
                if(!list.hasNextPage) endReached = true;
                for(WalletMsRecordDto dto : list.list) {
                    WalletCellVo vo = new WalletCellVo();
                    vo.title = dto.sourceTypeName;
                    vo.content = dto.sourceTypeDesc;
                    String format;
                    // Records from the current year drop the year. Older ones show the full year.
                    if (new DateTime(dto.createTime).getYear() == now.getYear()) {
                        format = "MM-dd HH:mm";
                    } else {
                        format = "yyyy-MM-dd HH:mm";
                    }
                    vo.time = DateUtils2.formatMillis(dto.createTime, format);
                    // recordType 1 yields "-" plus the amount and style 0, and any other type
                    // yields "+" and style 1. isValid 0 forces style 2 in either case.
                    vo.change = (dto.recordType == 1 ? "-" : "+") + dto.amount;
                    // 0：减少，1：增加
                    vo.changeStyle = dto.recordType == 1 ? 0 : 1;
                    // 无效记录使用第三种样式
                    if(dto.isValid == 0) {
                        vo.changeStyle = 2;
                    }
                    vo.info = dto.msTypeDesc;
                    records.add(vo);
                }
                return records;
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<WalletCellVo>>() {
                @Override
                public void onSuccess(List<WalletCellVo> records) {
                    if(isViewAttached()) view.showList(records, null);
                }

                @Override
                public void onError(Throwable e, String error) {
                    // On failure the records are null and only the error text is given.
                    if(isViewAttached()) view.showList(null, error);
                }
            }));
    }
}
