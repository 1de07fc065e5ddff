/*
 * Loads a group's announcements page by page from the API and hands each page to the view on the
 * main thread. A RxBus MessageEvent listener, bound to the activity's DESTROY event, forwards
 * events to GroupHelper.finishIfGroupMissing. The hasMore field links successive
 * loadGroupNoticeList calls.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * Describe:群公告列表实现
 */
public class GroupNoticeListPresenterImpl extends GroupNoticeListContract.Presenter {
    /**
     * Starts false and only a non-empty successful page updates it. After page 1, further pages
     * are requested only while the last non-empty response had hasNextPage set.
     */
    private boolean hasMore;

    /**
     * The view must also be an FDActivity, since it is cast to one when this runs.
     */
    @Override
    public void onLoadStart() {
        // 事件监听
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> GroupHelper.finishIfGroupMissing((GroupView) view, event)));
    }

    @Override
    public void loadGroupNoticeList(String groupCode, int page) {
        // Example: page 1 returns hasNextPage false, and a call with page 2 then reports an empty
        // list with a null message without making any request.
        if (page != 1 && !hasMore) {
            view.getGroupNoticeList(Collections.emptyList(), null);
            return;
        }
        bindLifecycle(applySchedulers(MzczApiService.getInstance()
                .fetchGroupNotices(groupCode, page)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<PageList<GroupNoticeDto>>() {

                    @Override
                    public void onSuccess(PageList<GroupNoticeDto> data) {
                        if (!isViewAttached()) return;
                        // An empty or absent page list is reported as an empty list and leaves
                        // hasMore as it was.
                        if (CollectionUtils.isCollectionEmpty(data.list)) {
                            view.getGroupNoticeList(Collections.emptyList(), null);
                        }else {
                            hasMore = data.hasNextPage;
                            view.getGroupNoticeList(data.list, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.getGroupNoticeList(null, message);
                    }

                    @Override
                    public void start() {

                    }

                    @Override
                    public void stop() {

                    }

                }));
    }

}
