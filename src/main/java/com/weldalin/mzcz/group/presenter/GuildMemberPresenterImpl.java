/*
 * Reloads guild details for a member screen and sends group join requests, passing each result to
 * the attached view with a null error on success or the message on failure. Guild details are
 * fetched in a background task that also stores the guild and its members in GuildCache. Joining
 * goes through the API observable bound to activity destroy.
 */
package com.weldalin.mzcz.group.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildDetailsInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;


public class GuildMemberPresenterImpl extends GuildMemberContract.Presenter {

    @Override
    public void loadGuildInfo(String groupId) {
        new BackgroundTask<GuildInfoDto>() {
            @Override
            public GuildInfoDto task() throws Exception {
                // The cache write happens inside the task before the result is returned, so it
                // takes effect even when the view has detached.
                GuildDetailsInfoDto dto = MzczApiService.getInstance().fetchGuildDetails(groupId);
                GuildCache.INSTANCE.saveGuildWithMembers(dto.getGuildInfo());
                return dto.getGuildInfo();
            }
        }.runIO(new BackgroundTask.TaskCallback<GuildInfoDto>() {
            @Override
            public void success(GuildInfoDto data) {
                if (isViewAttached()) {
                    view.getGuildInfoResult(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                // Base failure handling runs before the view receives the exception message.
                super.fail(e);
                if (isViewAttached()) {
                    view.getGuildInfoResult(null, e.getMessage());
                }
            }
        });
    }

    @Override
    public void addGroupMember(String groupId) {

        // The second argument to joinGroup is fixed at 2 for every call from this presenter, and
        // the loading indicator spans the request.
        bindUntilEvent(bindPresenter(MzczApiService.getInstance().joinGroup(groupId, 2), this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GroupResultDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }
                    @Override public void stop() {
                        hideLoading();
                    }
                    @Override public void onSuccess(GroupResultDto groupResultDto) {
                        if (isViewAttached()) {
                            view.addGroupMemberResult(groupResultDto, null);
                        }
                    }

                    @Override public void onError(Throwable e, String message) {
                        if (isViewAttached()) {
                            view.addGroupMemberResult(null, message);
                        }
                    }
                }));
    }
}
