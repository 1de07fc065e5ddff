/*
 * Backs the room-search screen. Each of its six request methods goes through MzczApiService with
 * wrapSubscriber, shows loading while it runs, and calls the view only if the view is still
 * attached. Observable requests are bound to the fragment's DESTROY event, while startGame and
 * sendRoomInvite run blocking calls in background tasks through runIO. onLoadStart passes
 * SpellingPatternEvent posts from RxBus on to the view. startGame stores the game data in
 * SpellingRoomManager before it reports success.
 */
package com.weldalin.mzcz.spelling.presenter;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;
import common.helper.async.result.VoidResult;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.SpellingInfo;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.blacklist.CheckHasBlacklistDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildEnterDto;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomByRoomNumDto;
import com.weldalin.mzcz.event.SpellingPatternEvent;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RoomSearchPresenterImpl extends RoomSearchContract.RoomSearchPresenter {

    @Override
    public void onLoadStart() {
        // The view is cast to LifecycleView to bind this subscription to its fragment DESTROY
        // event, so the view must implement that type. The subscription is also registered with
        // RxBus.addSubscription.
        RxBus.addSubscription(RxBus.getDefault()
                .toObservable(SpellingPatternEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.onEventReceived();
                    }
                }));
    }

    @Override
    public void loadGuildEnter() {
        bindUntilEvent(applySchedulers(MzczApiService.getInstance().fetchGuildEnter()), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<GuildEnterDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(GuildEnterDto data) {
                        if (isViewAttached()) {
                            view.onGuildEnter(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String error) {
                        if (isViewAttached()) {
                            // On failure the view gets null and the error text is dropped, so null
                            // is the only failure signal.
                            view.onGuildEnter(null);
                        }
                    }
                }));
    }

    @Override
    public void startGame() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Blocking fetch inside the task. The three game lists are stored before the view
                // is told, so onGameStarted can read them from SpellingRoomManager.
                SpellingInfo data = MzczApiService.getInstance().fetchSpellingInfo();
                SpellingRoomManager.getInstance().setSpellingData(data.createGames, data.conditions, data.matchGames);
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(VoidResult data) {
                if (isViewAttached()) {
                    // A null error is the success signal for onGameStarted.
                    view.onGameStarted(null);
                }
            }

            @Override
            public void onError(Throwable t, String error) {
                if (isViewAttached()) {
                    // The error may be null, so the throwable's toString is used instead. An
                    // IOException with message timeout gives java.io.IOException: timeout, so a
                    // failure always reaches the view as a non-null string.
                    view.onGameStarted(error != null ? error : String.valueOf(t));
                }
            }
        }));
    }

    @Override
    public void findRoomByNumber(String yxRoomNum) {
        bindUntilEvent(MzczApiService.getInstance().findRoomByNumber(yxRoomNum), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<FindRoomByRoomNumDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(FindRoomByRoomNumDto data) {
                        if (isViewAttached()) {
                            view.onRoomFound(data, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            // Same fallback as startGame, so a failure never reaches onRoomFound
                            // with both arguments null.
                            view.onRoomFound(null, error != null ? error : String.valueOf(t));
                        }
                    }
                }));
    }

    @Override
    public void joinRoom(String yxRoomNum, String spellingRoomCode) {
        bindUntilEvent(MzczApiService.getInstance().joinRoom(yxRoomNum, spellingRoomCode), FragmentEvent.DESTROY)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<SpellingRoomDto>() {
                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(SpellingRoomDto data) {
                        if (isViewAttached()) {
                            view.onSpellingRoom(data);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            // Failure is signalled only by a null room; the error message is not
                            // passed on.
                            view.onSpellingRoom(null);
                        }
                    }
                }));
    }

    @Override
    public void checkRoomBlacklist(FindRoomByRoomNumDto room) {
        // The check uses the found room's number with the signed-in user's uuid. The room is
        // echoed back in both outcomes so the view can join it next.
        bindUntilEvent(MzczApiService.getInstance().checkBlacklistSimple(room.roomNum, SessionManager.getSelf().uuid), FragmentEvent.DESTROY)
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
                            view.onBlacklistChecked(data.hasStatus, room, null);
                        }
                    }

                    @Override
                    public void onError(Throwable t, String error) {
                        if (isViewAttached()) {
                            // Here false comes with an error and does not mean the room passed the
                            // check.
                            view.onBlacklistChecked(false, room, error != null ? error : String.valueOf(t));
                        }
                    }
                }));
    }

    @Override
    public void sendRoomInvite(String yxRoomNum,String userId, int activityType) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The enter-room call is handed to connect as a lambda, with activityType and
                // userId forwarded and null as the third argument.
                SpellingController.getInstance().connect(() -> MzczApiService.getInstance().enterRoomSync(activityType, userId, null));
                return VoidResult.INSTANCE;
            }
        }.runIO(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<VoidResult>() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(VoidResult data) {
                if (isViewAttached()) {
                    view.onInviteResult(null);
                }
            }

            @Override
            public void onError(Throwable t, String error) {
                if (isViewAttached()) {
                    // A throwable without a message is named instead, as null means success.
                    view.onInviteResult(error != null ? error : String.valueOf(t));
                }
            }
        }), view);
    }
}
