/*
 * Checks whether a user is blacklisted against the signed-in account, and accepts a spelling-room
 * invitation in two chained steps. Accepting first enters the room with the invite's code through
 * the API. A background task then connects the spelling controller with a supplier that enters the
 * room, passing the new room code and the inviter's user id. One loading indicator spans both
 * steps, and the view gets a single onInviteResult for the whole chain.
 */
package com.weldalin.mzcz.spelling.presenter;

import common.helper.async.task.BackgroundTask;
import common.helper.async.result.VoidResult;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.CheckHasBlacklistDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class InvitePresenterImpl extends InviteContract.InvitePresenter {

    @Override
    public void checkBlacklist(String userId) {
        // The signed-in user's uuid is the second party to the check, and results move to the main
        // thread before the subscriber runs.
        applySchedulers(MzczApiService.getInstance().checkBlacklist(userId, SessionManager.getSelf().uuid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<CheckHasBlacklistDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(CheckHasBlacklistDto data) {
                        if (isViewAttached()) {
                            view.onBlacklistChecked(data.hasStatus, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            // A failed check reports false together with the error, so the view
                            // must read the error before trusting false.
                            view.onBlacklistChecked(false, error);
                        }
                    }
                }));
    }

    @Override
    public void acceptInvite(SpellingEventInvite invite) {
        // Loading starts here, but this subscriber overrides no stop, so the indicator stays up
        // into sendGameInvite and is hidden there or in onError below.
        applySchedulers(MzczApiService.getInstance().enterRoomByInvitation(invite.currentCode))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<SpellingRoomDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(SpellingRoomDto data) {
                        // The server's current code and the inviter id from the invite are passed
                        // on; the view hears nothing until the connect step ends.
                        sendGameInvite(data.yxroomNum, data.currentCode, invite.inviterUserId);
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        // Hidden here by hand because this subscriber has no stop.
                        hideLoading();
                        if (isViewAttached()) {
                            view.onInviteResult(error);
                        }
                    }
                }));
    }

    private void sendGameInvite(String yxroomNum, String currentCode, String inviterUserId) {
        // connect receives the enter-room call as a lambda rather than as its result.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The second argument here is the room code, where sendRoomInvite passes a user
                // id.
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(4, currentCode, inviterUserId));
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                // loading is already shown by acceptInvite
            }

            @Override
            public void stop() {
                // Hides the indicator that acceptInvite left showing.
                hideLoading();
            }

            @Override
            public void onSuccess(VoidResult data) {
                if (isViewAttached()) {
                    // A null error tells the view that the whole accept chain succeeded.
                    view.onInviteResult(null);
                }
            }

            @Override
            public void onError(Throwable t, String error) {
                if (isViewAttached()) {
                    view.onInviteResult(error);
                }
            }
        }), view);
    }
}
