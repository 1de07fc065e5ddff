/*
 * Loads the mb wallet screen. loadMbInfo fetches the wallet once and gives the view a formatted
 * total and a line showing today's spending. loadList pages through "mb" records and turns each
 * one into a WalletCellVo row. Calls to loadList share the endReached field: a response with no
 * next page sets it, later pages then return an empty list without a request, and a page-1 request
 * clears it again. Results reach the view on the main thread, and only while the view is attached.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.ErrorSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.WalletMsRecordDto;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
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

public class MbWalletPresenter extends WalletListContract.WalletListPresenter {
    /**
     * Null while more pages may exist. It becomes true once a response reports no next page, and
     * only a page-1 request resets it.
     */
    private Boolean endReached;

    @Override
    public void loadMbInfo() {
        // The subscription ends at the activity's DESTROY event. The total's intValue is widened
        // to long for the thousands-separator formatting. todayExpenditure is put into the second
        // string using the Chinese locale.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().getWallet(), this), ActivityEvent.DESTROY)
            .map(dto -> ResultPair.of(NumberFormatUtils.addThousandsSeparators((long) dto.mbWallet.total.intValue()), String.format(Locale.CHINA, "今日花费：%dM币", dto.mbWallet.todayExpenditure)))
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
                    if(isViewAttached()) view.showMb(result.first(), result.second());
                }
            }));
    }

    @Override
    public void loadList(int lastId, int page) {
        // Page 1 starts a fresh listing, so the end marker is cleared before fetching.
        if(page == 1) {
            if(endReached != null) endReached = null;
        }else if(endReached != null) {
            // Past the last page no request is sent. The view gets an empty list with the same
            // lastId and no error.
            view.showList(lastId, Collections.emptyList(), null);
            return;
        }
        bindLifecycle(MzczApiService.getInstance().getWalletRecords("mb", lastId, page))
            .map(list -> {
                AbstractDateTime now = DateTime.now();
                List<WalletCellVo> records = new ArrayList<>();
                // This is set in the mapping step, before the rows are built, so the next call for
                // page 2 or later sees it and skips the network.
                if(!list.hasNextPage) endReached = true;
                for(WalletMsRecordDto dto : list.list) {
                    WalletCellVo vo = new WalletCellVo();
                    vo.title = dto.sourceTypeName;
                    vo.content = dto.sourceTypeDesc;
                    String format;
                    // A record from the current year shows only month, day and time. A record from
                    // any earlier year also gets the four-digit year in front.
                    if (new DateTime(dto.createTime).getYear() == now.getYear()) {
                        format = "MM-dd HH:mm";
                    } else {
                        format = "yyyy-MM-dd HH:mm";
                    }
                    vo.time = DateUtils2.formatMillis(dto.createTime, format);
                    // recordType 1 is a decrease: an amount of 50 gives "-50" and style 0. Any
                    // other type gives "+50" and style 1. If isValid is 0, the style then becomes
                    // 2, whatever the sign.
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
                    // lastId is passed through unchanged with either the records or the error.
                    if(isViewAttached()) view.showList(lastId, records, null);
                }

                @Override
                public void onError(Throwable e, String error) {
                    if(isViewAttached()) view.showList(lastId, null, error);
                }
            }));
    }
}
