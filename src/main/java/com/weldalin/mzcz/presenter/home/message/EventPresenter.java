/*
 * Loads events ten per page, converts each record into a view object with a formatted time, and
 * hands the list to the view. The last page number from each response is kept so that no request
 * is sent for a page past the end.
 */
package com.weldalin.mzcz.presenter.home.message;

import io.reactivex.schedulers.Schedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.EventDto;
import com.weldalin.mzcz.data.bean.vo.EventVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventPresenter extends EventContract.Presenter {
    /**
     * Stays zero until the first response arrives, so the end check is skipped before any page has
     * loaded.
     */
    private int lastPage;

    @Override
    public void loadPage(int page) {
        // Example: after a response with lastPage 3, loadPage(4) gives the view an empty list and
        // no message, and sends no request.
        if (lastPage != 0 && page > lastPage) {
            view.showEvents(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance().fetchEvents(page, 10)))
                .observeOn(Schedulers.io())
                .map(list -> {
                    lastPage = list.lastPage;
                    List<EventVo> events = new ArrayList<>(list.size);
                    // Items are converted only when the collection check passes; otherwise the
                    // empty list built above is returned as a success.
                    if (CollectionUtils.isCollectionNotEmpty(list.list)) {
                        for (int i = 0; i < list.list.size(); i++) {
                            EventDto dto = list.list.get(i);
                            EventVo vo = new EventVo();
                            vo.id = String.valueOf(dto.id);
                            vo.title = dto.title;
                            vo.time = DateUtils2.formatDateSmart(dto.createTime);
                            vo.picture = dto.imageUrl;
                            vo.url = dto.iosUrl;
                            events.add(vo);
                        }
                    }
                    return events;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<EventVo>>() {
                    @Override
                    public void onSuccess(List<EventVo> list) {
                        if (isViewAttached()) {
                            view.showEvents(list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String errorMessage) {
                        if (isViewAttached()) {
                            view.showEvents(null, errorMessage);
                        }
                    }
                }));
    }
}
