package com.weldalin.mzcz.team.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.event.MessageEvent;
import com.weldalin.mzcz.group.notice.GroupView;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * Each request is bound to the activity's DESTROY event. Every callback reaches the view only when
 * g() is true, so nothing is delivered to the view otherwise.
 */
public class GroupNoticePresenter extends GroupNoticeContract.GroupNoticeBasePresenter {

    @Override
    public void onLoadStart() {
        // The view must be both an FDActivity and a GroupView, or these casts throw at load start.
        // MessageEvents are received until DESTROY and each one goes to
        // GroupHelper.finishIfGroupMissing.
        c.h.a.e.e_2.a(c.h.a.e.e_2.b()
                .a(MessageEvent.class)
                .a(((FDActivity) c_4).bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .j((io.reactivex.functions.Consumer<MessageEvent>) event ->
                        GroupHelper.finishIfGroupMissing((GroupView) c_4, event))
        );
    }

    @Override
    public void deleteGroupNotice(String teamId) {
        // Success calls deleteGroupNoticeResult(null); failure passes the error message. The
        // response body is Void, so nothing else is reported.
        a(a(MzczApiService.getInstance().disbandTeam(teamId),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().a(new com.sellarel.fdroid.mvp.model.api.bean.d_2<Void>() {
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.l();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.f();
                    }

                    @Override
                    public void a(Void aVoid) {
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).deleteGroupNoticeResult(null);
                        }
                    }

                    @Override
                    public void a(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).deleteGroupNoticeResult(errMsg);
                        }
                    }

                }));
    }

    @Override
    public void getGroupNoticeDetail(String teamId) {
        // Exactly one of the two arguments to getGroupNoticeDetailResult is non-null: the notice
        // on success, errMsg on failure.
        a(a(MzczApiService.getInstance().fetchTeamNotify(teamId),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().a(new com.sellarel.fdroid.mvp.model.api.bean.d_2<TeamNotifyDto>() {
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.l();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.f();
                    }

                    @Override
                    public void a(TeamNotifyDto result) {
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).getGroupNoticeDetailResult(result, null);
                        }
                    }

                    @Override
                    public void a(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).getGroupNoticeDetailResult(null, errMsg);
                        }
                    }
                }));
    }

    @Override
    public void createGroupNotice(String teamId, String noticeDesc) {
        // On success the view gets back the noticeDesc it sent. The response body is Void, so the
        // server returns no stored text to report.
        a(a(MzczApiService.getInstance().updateTeamNotice(teamId, noticeDesc),
                this), ActivityEvent.DESTROY)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().a(new com.sellarel.fdroid.mvp.model.api.bean.d_2<Void>() {
                    @Override
                    public void start() {
                        GroupNoticePresenter.this.l();
                    }

                    @Override
                    public void stop() {
                        GroupNoticePresenter.this.f();
                    }

                    @Override
                    public void a(Void aVoid) {
                        // The result is the noticeDesc captured from the call, not a value read
                        // from the server.
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).createGroupNoticeResult(noticeDesc, null);
                        }
                    }

                    @Override
                    public void a(Throwable e, String errMsg) {
                        if(GroupNoticePresenter.this.g()) {
                            ((GroupNoticeContract.GroupNoticeView) GroupNoticePresenter.this.c_4).createGroupNoticeResult(null, errMsg);
                        }
                    }
                }));

    }
}
