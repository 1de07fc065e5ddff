/*
 * Sends a group member's config edit to the API and reports the result to the view. It also
 * listens on the RxBus for MessageEvent and passes each event, with the view, to
 * GroupHelper.finishIfGroupMissing. Both streams are bound to the activity's DESTROY event and
 * deliver on the Android main thread.
 */
package com.weldalin.mzcz.group.notice;

import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Describe:群成员信息 Presenter 实现
 */
public class GroupMemberConfigPresenterImpl extends GroupMemberConfigContract.Presenter {

    /**
     * The view is cast to FDActivity for lifecycle binding, so it must be an activity of that type
     * or this throws ClassCastException. The GroupView cast always holds because View2 extends
     * GroupView.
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
    public void updateMemberConfig(GroupUpdateMemberConfigParams groupUpdateMemberConfigParams) {
        bindUntilEvent(bindPresenter(MzczApiService.getInstance()
                .updateGroupMemberConfig(groupUpdateMemberConfigParams), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupUpdateConfigDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GroupUpdateConfigDto group) {
                        // The view tells the outcomes apart by which argument is null: success
                        // passes the updated config with a null message, and onError passes a null
                        // config with the error message.
                        if (isViewAttached()) view.updateGroupMemberInfoResult(group, null);
                    }

                    @Override
                    public void onError(Throwable e, String message) {
                        if (isViewAttached()) view.updateGroupMemberInfoResult(null, message);
                    }
                }));
    }
}
