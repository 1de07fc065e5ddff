/*
 * Presenter for the group-config page. It sends group updates and fetches group configs through
 * ApiService Rx calls that end with the activity's DESTROY event. It also closes the page when a
 * bus event for the current group finds that group missing. Results reach the view only while it
 * is attached, and onLoadStart requires the view to be an FDActivity.
 */
package com.weldalin.mzcz.group;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.helper.app.util.RxBus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GroupConfigPresenter extends GroupConfigContract.GroupConfigPresenterBase {

    @Override
    public void onLoadStart() {
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(MessageEvent.class)
                .compose(((FDActivity)view).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> view.getGroupCode().equals(event.text))
                .flatMapSingle(event -> Single.fromCallable(() -> {
                            GroupInfo groupInfoDto = GroupInfoRepository.getInstance().findOrFetch(event.text);
                            return groupInfoDto == null;
                        })
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupMissing -> {
                    if (groupMissing){
                        // the group is no longer known locally, close the page
                        ((FDActivity)view).finish();
                    }
                }, throwable -> {}));
    }

    @Override
    public void updateGroupInfo(UpdateGroupParams params) {
        applySchedulers(bindUntilEvent(ApiService.getInstance().updateGroup(params), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {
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
                            view.updateGroupData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.updateGroupData(error);
                        }
                    }
                }));
    }

    @Override
    public void fetchGroupConfig(int wrongIntAsId, String groupCode) {
        applySchedulers(bindUntilEvent(ApiService.getInstance().fetchGroupConfigs(wrongIntAsId, groupCode), ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApiService.getInstance().wrapSubscriber(new BaseSubscriber<List<GroupConfigDto>>() {
                    @Override
                    public void start() {
                    }
                    @Override
                    public void stop() {
                    }
                    @Override
                    public void onSuccess(List<GroupConfigDto> groupConfigDtos) {
                        if (isViewAttached()) {
                            view.getGroupConfigResult(groupConfigDtos, null);
                        }
                    }
                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            view.getGroupConfigResult(null, error);
                        }
                    }
                }));
    }
}
