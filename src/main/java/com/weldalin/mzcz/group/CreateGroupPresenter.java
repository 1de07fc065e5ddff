/*
 * Presenter for creating and editing a group. Background tasks upload the group image and create
 * or update the group, an Rx pipeline fetches the group configs, and a bus watcher closes the page
 * when the current group can no longer be found. Results are delivered to the GroupCreateView only
 * while it is attached, and a failure sends a null data argument with the error message.
 * onLoadStart casts the view to FDActivity, so the view must be an FDActivity.
 */
package com.weldalin.mzcz.group;

import android.text.TextUtils;

import com.sellarel.fdroid.mvp.FDActivity;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.ImageUploadDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class CreateGroupPresenter extends GroupCreateContract.GroupCreatePresenter {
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
    public void createGroup(String name, int groupNameRefuseOperation, String imagePath) {
        new BackgroundTask<GroupInfoDto>() {
            @Override
            public GroupInfoDto task() throws Exception {
                ImageUploadDto dto = ApiService.getInstance().uploadImageSync(new File(imagePath));
                return ApiService.getInstance().createGroup(name, groupNameRefuseOperation, dto.imageUrl);
            }
        }.runIO(new BackgroundTask.TaskCallback<GroupInfoDto>() {
            @Override
            public void success(GroupInfoDto groupInfoDto) {
                if (isViewAttached()) {
                    // Sets role to 1 on the returned group and caches its member list under
                    // groupCode before the view receives it.
                    groupInfoDto.role = 1;
                    GroupMemberCache.getInstance().saveMembers(groupInfoDto.groupCode, groupInfoDto.userGroupMembersVOS);
                    view.create(groupInfoDto, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // Throwable.getMessage may return null, so the error string can be null here
                    // too.
                    view.create(null, t.getMessage());
                }
            }

            @Override
            public void start() {
                super.start();
                showLoading();
            }

            @Override
            public void stop() {
                super.stop();
                hideLoading();
            }
        });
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

    @Override
    public void updateGroup(UpdateGroupParams params) {

        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                String imgPath = params.groupImg;
                if (!TextUtils.isEmpty(imgPath)) {
                    // upload the local image and use its url instead
                    imgPath = ApiService.getInstance().uploadImageSync(new File(imgPath)).imageUrl;
                }
                params.groupImg = imgPath;
                ApiService.getInstance().updateGroupSync(params);
                return imgPath;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String data) {
                if (isViewAttached()) {
                    view.updateGroupData(data, null);
                }
            }

            // This callback calls super.fail before notifying the view, whereas start and stop
            // here only toggle the loading indicator.
            @Override
            public void fail(Throwable e) {
                super.fail(e);
                if (isViewAttached()) {
                    view.updateGroupData(null, e.getMessage());
                }
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        });
    }
}
