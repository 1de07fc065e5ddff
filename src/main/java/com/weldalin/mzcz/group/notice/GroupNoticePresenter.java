/*
 * Handles a single group announcement: fetching it by id, editing it, and deleting it. Each result
 * goes to the view with a null message on success and with a message alone on failure. Fetch and
 * delete are API Observables bound to the activity's DESTROY event. Edit runs as a BackgroundTask
 * that first uploads local images with blocking calls and then sends the edit. Every call shows
 * loading in start and hides it in stop, and a RxBus MessageEvent listener forwards events to
 * GroupHelper.finishIfGroupMissing until DESTROY.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.Optional;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

/**
 * Describe:详情 Presenter 实现
 */
public class GroupNoticePresenter extends GroupNoticeContract.Presenter {
    /**
     * The view must be both an FDActivity and a GroupView, because both casts are applied to it.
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
    public void getGroupNoticeDetail(int announcementId) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance()
                .fetchGroupNoticeById(announcementId), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupNoticeDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupNoticeDto group) {
                        if (isViewAttached()) {
                            view.getGroupNoticeDetailResult(group, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.getGroupNoticeDetailResult(null, message);
                        }
                    }
                }));
    }

    @Override
    public void editGroupNotice(GroupEditNoticeParams noticeParams) {
        // task is handed to runIO together with the wrapped subscriber and the view. It makes its
        // blocking calls, uploadImageSync and then editNoticeSync, one after another.
        new BackgroundTask<Optional<String>>() {
            @Override
            public Optional<String> task() throws Exception {
                // Entries containing "http:" or "https:" are kept, and any other entry is treated
                // as a local file path, uploaded, and replaced in place by the returned imageUrl.
                // Example: a list of one remote address and one local path ends with two remote
                // addresses, and photoList holds them as a JSON array of two strings.
                if (CollectionUtils.isCollectionNotEmpty(noticeParams.imgList)) {
                    List<String> imgList = noticeParams.imgList;
                    int size = imgList.size();
                    for(int index = 0; index < size; index ++) {
                        String url = imgList.get(index);
                        // An upload that throws ends task before editNoticeSync runs, so no edit
                        // is sent and the images already replaced stay in noticeParams.imgList.
                        if (!(url.contains("http:") || url.contains("https:"))) {
                            String imgUrl = MzczApiService.getInstance().uploadImageSync(new File(url)).imageUrl;
                            imgList.set(index, imgUrl);
                        }
                    }
                    // imgList is cleared so the request carries the images only as the photoList
                    // JSON string. The local list variable still holds the replaced entries for
                    // serialization.
                    noticeParams.imgList = null;
                    noticeParams.photoList = JsonUtils.getInstance().getGson().toJson(imgList);
                }

                MzczApiService.getInstance().editNoticeSync(noticeParams);
                // The Optional wraps null because only completion matters, and the subscriber
                // ignores its value.
                return new Optional<>(null);
            }
        }.runIO(MzczApiService.getInstance()
                .wrapSubscriber(new BaseSubscriber<Optional<String>>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Optional<String> group) {
                        if (isViewAttached()) {
                            // Reports the announcement text that was sent, since the result of the
                            // edit call is not used.
                            view.createGroupNoticeResult(noticeParams.announcement, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.createGroupNoticeResult(null, message);
                        }
                    }
                })
        , view);
    }

    /**
     * Calls deleteGroupNotice with the announcement id and group code, and reports the outcome
     * through deleteGroupNoticeResult. A null message there means success.
     */
    @Override
    public void deleteGroupNotice(int announcementId, String groupCode) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance()
                .deleteGroupNotice(announcementId, groupCode), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void group) {
                        if (isViewAttached()) {
                            view.deleteGroupNoticeResult(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.deleteGroupNoticeResult(message);
                        }
                    }
                }));
    }
}
