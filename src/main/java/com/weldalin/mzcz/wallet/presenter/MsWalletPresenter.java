/*
 * Drives the ms wallet screen. loadMsInfo builds the header from the counts already held on
 * SessionManager.getSelf(), with no network call. loadList pages through "ms" records into
 * WalletCellVo rows. Paging uses the endReached marker: a response with no next page sets it,
 * later pages then get an empty list without a request, and a page-1 call clears it.
 */
package com.weldalin.mzcz.wallet.presenter;

import com.weldalin.mzcz.data.bean.dto.WalletMsRecordDto;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public class MsWalletPresenter extends WalletMsContract.WalletMsPresenter {
    /**
     * Null until a response reports no next page. Only a page-1 call clears it.
     */
    private Boolean endReached;

    @Override
    public void loadMsInfo() {
        // The permanent and temporary counts go into one string, separated by two ideographic
        // spaces (U+3000).
        String ms = String.format(Locale.CHINA, "永久墨石：%d\u3000\u3000限时墨石：%d", SessionManager.getSelf().msPermanentCount, SessionManager.getSelf().msTemporaryCount);
        // The combined permanent/temporary text is passed as the second argument and null as the
        // third.
        view.showMs(NumberFormatUtils.addThousandsSeparators((long) SessionManager.getSelf().msCount.intValue()), ms, null);
    }

    @Override
    public void loadList(int lastId, int page) {
        if(page == 1) {
            // A page-1 request always fetches and forgets any earlier end of list.
            if(endReached != null) endReached = null;
        }else if(endReached != null) {
            // This view's showList takes no lastId, although lastId is still sent with the
            // request.
            view.showList(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(MzczApiService.getInstance().getWalletRecords("ms", lastId, page))
            .map(list -> {
                AbstractDateTime now = DateTime.now();
                List<WalletCellVo> records = new ArrayList<>();
                // This is set before the rows are built, so a later call for page 2 or beyond
                // returns early.
                if(!list.hasNextPage) endReached = true;
                for(WalletMsRecordDto dto : list.list) {
                    WalletCellVo vo = new WalletCellVo();
                    vo.title = dto.sourceTypeName;
                    vo.content = dto.sourceTypeDesc;
                    String format;
                    // Current-year records omit the year. Older ones are shown with the full year,
                    // month and day.
                    if (new DateTime(dto.createTime).getYear() == now.getYear()) {
                        format = "MM-dd HH:mm";
                    } else {
                        format = "yyyy-MM-dd HH:mm";
                    }
                    vo.time = DateUtils2.formatMillis(dto.createTime, format);
                    // recordType 1 gives a minus sign and style 0, and any other type gives a plus
                    // sign and style 1. For example, an invalid record (isValid 0) with amount 20
                    // and recordType 2 shows "+20" with style 2.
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
            .subscribe(MzczApiService.getInstance().wrapSubscriber(new com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber<List<WalletCellVo>>() {
                @Override
                public void onSuccess(List<WalletCellVo> records) {
                    if(isViewAttached()) view.showList(records, null);
                }

                @Override
                public void onError(Throwable e, String error) {
                    if(isViewAttached()) view.showList(null, error);
                }
            }));
    }
}
