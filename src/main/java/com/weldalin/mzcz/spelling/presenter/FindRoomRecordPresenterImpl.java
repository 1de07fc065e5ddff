/*
 * Loads room records twenty per page and tracks whether the last page was full, so later page
 * requests stop once results run short. The request is bound to the activity's DESTROY event.
 * Results go to findRoomRecordResult as a list with a null error, or as null with the error text.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingFindRoomRecordDto;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.Collections;

public class FindRoomRecordPresenterImpl extends FindRoomRecordContract.FindRoomRecordPresenter {
    /**
     * Starts false, which only a page 1 request ignores, and turns true when a page of 20 or more
     * arrives.
     */
    private boolean hasMore;

    @Override
    public void loadRoomRecords(int page, String yxRoomNum) {
        if (page != 1 && !hasMore) {
            // 如果已经没有更多，那不再请求
            if(isViewAttached()){
                view.findRoomRecordResult(Collections.<SpellingFindRoomRecordDto>emptyList(),null);
            }
            return;
        }
        bindUntilEvent(MzczApiService.getInstance().fetchFindRoomRecords(page, 20, yxRoomNum), ActivityEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<SpellingFindRoomRecordDto>>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void stop() {
                    }

                    @Override
                    public void onSuccess(PageList<SpellingFindRoomRecordDto> data) {
                        // A short page ends paging. If page 1 returns 20 records the flag is set
                        // true; if page 2 then returns 7 it is set false, and a call for page 3
                        // gets an empty list with no request. An error leaves the flag unchanged.
                        hasMore = data.list.size() >= 20;
                        if (isViewAttached()) {
                            view.findRoomRecordResult(data.list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            view.findRoomRecordResult(null, error);
                        }
                    }
                }));
    }
}
