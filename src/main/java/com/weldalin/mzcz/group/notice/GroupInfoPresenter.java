/*
 * Loads a group's GroupInfo through GroupInfoRepository.findOrFetch on an IO background task and
 * hands it, or the failure message, to the attached view. A loading indicator is shown around the
 * call. onLoadStart listens on the RxBus for MessageEvent until the activity is destroyed.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GroupInfoPresenter extends GroupInfoContract.Presenter {

    @Override
    public void getGroupInfo(String groupCode) {
        new BackgroundTask<GroupInfo>() {
            @Override
            public GroupInfo task() throws Exception {
                return GroupInfoRepository.getInstance().findOrFetch(groupCode);
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfo>() {
            @Override
            public void start() {
                // The base callback's start and stop run before showLoading and hideLoading
                // respectively.
                super.start();
                showLoading();
            }

            @Override
            public void stop() {
                super.stop();
                hideLoading();
            }

            @Override
            public void success(GroupInfo info) {
                if (isViewAttached()) {
                    view.getGroupInfoResult(info, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // The base fail runs first; the view then gets a null GroupInfo and the
                // exception's message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGroupInfoResult(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoadStart() {
        // Requires the view to be an FDActivity. Each MessageEvent is passed with the view to
        // GroupHelper.finishIfGroupMissing on the main thread.
        RxBus.addSubscription(RxBus.getDefault().toObservable(MessageEvent.class)
                .compose(((FDActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> GroupHelper.finishIfGroupMissing(view, event))
        );
    }
}
