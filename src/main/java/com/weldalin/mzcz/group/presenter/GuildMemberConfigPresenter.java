package com.weldalin.mzcz.group.presenter;

import com.sellarel.fdroid.mvp.model.api.bean.d_2;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GuildMemberConfigPresenter extends GuildMemberConfigContract.Presenter {

    @Override
    public void updateMemberConfig(GroupUpdateMemberConfigParams params) {
        a(a(MzczApiService.getInstance().updateMemberConfig(params), this), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().a(new d_2<GroupUpdateConfigDto>() {
                    @Override
                    public void start() {
                        GuildMemberConfigPresenter.this.l();
                    }

                    @Override
                    public void stop() {
                        GuildMemberConfigPresenter.this.f();
                    }

                    @Override
                    public void a(GroupUpdateConfigDto data) {
                        // The returned config is not used; the view only learns that the update
                        // succeeded.
                        if (GuildMemberConfigPresenter.this.g()) c_4.onMemberConfigUpdated(null);
                    }

                    @Override
                    public void a(Throwable throwable, String error) {
                        if (GuildMemberConfigPresenter.this.g()) c_4.onMemberConfigUpdated(error);
                    }
                }));
    }

    @Override
    public void addGroupMember(io.reactivex.Observable<GroupResultDto> groupResultDtoObservable) {
        // The given observable gets the same start, stop, success and error handling as
        // updateMemberConfig's request.
        a(a(groupResultDtoObservable, this), ActivityEvent.DESTROY).observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().a(new d_2<GroupResultDto>() {
                    @Override
                    public void start() {
                        GuildMemberConfigPresenter.this.l();
                    }

                    @Override
                    public void stop() {
                        GuildMemberConfigPresenter.this.f();
                    }

                    @Override
                    public void a(GroupResultDto data) {
                        if (GuildMemberConfigPresenter.this.g()) c_4.addGroupMemberResult(data, null);
                    }

                    @Override
                    public void a(Throwable throwable, String error) {
                        if (GuildMemberConfigPresenter.this.g()) c_4.addGroupMemberResult(null, error);
                    }
                }));
    }
}
