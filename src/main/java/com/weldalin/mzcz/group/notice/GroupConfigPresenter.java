/*
 * Turns group configuration requests into API calls and delivers each outcome to the attached
 * view. updateGroupData runs a blocking call in a BackgroundTask. updateGroupSetUp and
 * loadGroupConfig subscribe to Rx observables that are bound to the activity's DESTROY event and
 * observed on the Android main thread. Every result callback first checks isViewAttached, and a
 * null message stands for success. onLoadStart separately listens for MessageEvent on the RxBus
 * until the activity is destroyed.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class GroupConfigPresenter extends GroupConfigContract.Presenter {

    @Override
    public void onLoadStart() {
        // The view is cast to FDActivity, so the attached view must be one or this throws
        // ClassCastException. The subscription is registered with RxBus.addSubscription and bound
        // to the DESTROY event, and each MessageEvent is handed, with the view, to
        // GroupHelper.finishIfGroupMissing on the main thread.
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> GroupHelper.finishIfGroupMissing(view, event))
        );
    }

    /**
     * Uses the blocking updateGroupSync inside a BackgroundTask, while updateGroupSetUp sends the
     * same kind of params through the observable updateGroup.
     */
    @Override
    public void updateGroupData(UpdateGroupParams params) {
        // Any exception thrown by updateGroupSync ends up in fail, and its message becomes the
        // view's error text. start and stop wrap the call with showLoading and hideLoading.
        new BackgroundTask<Void>() {
            @Override
            public Void task() throws Exception {
                return MzczApiService.getInstance().updateGroupSync(params);
            }
        }.runIO(new BackgroundTask.TaskCallback<Void>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void success(Void data) {
                if (isViewAttached()) {
                    view.updateGroupData(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.updateGroupData(e.getMessage());
                }
            }
        });
    }

    @Override
    public void updateGroupSetUp(UpdateGroupParams params) {
        // The API observable is first bound to DESTROY, then passed through applySchedulers, and
        // results are observed on the main thread. onError receives a ready-made msg string
        // alongside the Throwable, and only that string is forwarded to the view.
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().updateGroup(params), ActivityEvent.DESTROY))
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
                    public void onSuccess(Void data) {
                        if (isViewAttached()) {
                            view.updateGroupSetUp(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.updateGroupSetUp(msg);
                        }
                    }
                }));
    }

    @Override
    public void loadGroupConfig(int opType, String groupCode) {
        // Unlike the update calls, start and stop are empty here, so loading the config shows no
        // loading indicator. On success the list goes to the view with a null msg; on error the
        // list is null and msg carries the text.
        applySchedulers(bindUntilEvent(MzczApiService.getInstance().fetchGroupConfigs(opType, groupCode), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<GroupConfigDto>>() {
                    @Override
                    public void start() {}

                    @Override
                    public void stop() {}

                    @Override
                    public void onSuccess(List<GroupConfigDto> data) {
                        if (isViewAttached()) {
                            view.getGroupConfigResult(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String msg) {
                        if (isViewAttached()) {
                            view.getGroupConfigResult(null, msg);
                        }
                    }
                }));
    }
}
