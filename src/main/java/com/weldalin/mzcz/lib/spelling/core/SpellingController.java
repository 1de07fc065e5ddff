/*
 * Process-wide singleton that drives one spelling session at a time. connect obtains the room
 * detail, joins its IM group through a SpellingRoom and picks a SpellingRoomController
 * implementation from the play type. Incoming IM messages reach dispatchMessages on a
 * single-thread executor and are handed to that game in order. A repeating timer reports the
 * locally counted correct inputs to the server. Separately, invites are queued one per inviter and
 * shown as dialogs over the top activity. connect must succeed before the room-forwarding methods
 * are used, since room stays null until then.
 */
package com.weldalin.mzcz.lib.spelling.core;

import androidx.fragment.app.FragmentActivity;

import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import common.helper.app.util.ActivityStack;

import com.sellarel.fdroid.exception.ApiException;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.SpellingEventInvite;
import com.weldalin.mzcz.data.bean.doo.SpellingInfo;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutSpelling;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.spelling.room.SpellingTeamRoom;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.ExtremityConveneDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingInviteDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingInviteNewDialog;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 各类拼字小助手
 */
public final class SpellingController {

    /**
     * In milliseconds; used both as the initial delay and as the period of the flush timer.
     */
    private static final int HEARTBEAT_INTERVAL = 3000;
    /**
     * Replaced with a new instance by switchRoom; null until the first connect, so sendMessage,
     * sendOnlineMessage and fetchMessages require a prior connect.
     */
    private SpellingRoom room;
    private SpellingRoomController game; // 拼字业务
    private Timer timer;
    private ExecutorService executor;
    /**
     * True from the end of a successful connect until disconnect; most public entry points are
     * no-ops while it is false.
     */
    private boolean connected;
    private SpellingPatternParam playType;
    /**
     * Created lazily; holds at most one invite per inviterUserId, and the head of the list is the
     * one shown.
     */
    private List<SpellingEventInvite> invites;
    /**
     * Volatile so the timer thread reads the latest value; increments and the post-report
     * subtraction both happen under the instance lock.
     */
    private volatile int pendingCount = 0;
    /**
     * Built only when night mode is active at construction; otherwise it stays null, and onError
     * and dispatchMessages log nothing.
     */
    private Logger logger;

    /**
     * Lets the caller provide the room detail; any exception it throws leaves connect before a
     * room is joined or state is changed.
     */
    public interface RoomDetailSupplier {

        SpellingRoomDetailDto getRoomDetail() throws Exception;
    }

    private SpellingController() {
        if (ThemeHelper.isNightMode()) {
            logger = XLog.tag("SpellingController").build();
        }
    }

    /**
     * Stops heartbeat reporting before leaving the group; it does not destroy the game, which
     * disconnect does right after.
     */
    private void reset() {
        connected = false;
        stopTimer();
        room.leaveRoom();
    }

    public static SpellingController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class gives lazy, thread-safe creation through class initialization, with no locking
     * in getInstance.
     */
    private static class SingletonHolder {

        private static final SpellingController INSTANCE = new SpellingController();
    }

    /**
     * 提交本地的正确输入数
     */
    private void flushPendingCount() throws Exception {
        // Returns early with nothing queued or no network, so the count keeps accumulating until a
        // later tick.
        if (pendingCount != 0 && NetworkUtils.isNetworkAvailable()) {
            final int flushCount = pendingCount;
            // Mode 2 also sends the game's word count; every other mode sends -1 in its place.
            MzczApiService.getInstance().reportWordCount(game.getTitle(), flushCount, game.getMode() == 2 ? game.getWordCount() : -1);
            // Subtracting the reported value instead of zeroing keeps inputs counted during the
            // network call. For example, with 5 pending, 5 are reported; if addPending(2) runs
            // meanwhile, the count becomes 7 and then 2 after the subtraction.
            synchronized (this) {
                // 同步成功计数减去同步值
                pendingCount -= flushCount;
            }
        }
    }

    /**
     * 连接拼字房
     */
    public synchronized void connect(RoomDetailSupplier callback) throws Exception {
        if (connected) {
            throw new IllegalStateException("请勿重复连接拼字");
        }
        SpellingRoomDetailDto roomDetail = callback.getRoomDetail();
        if (roomDetail == null) {
            throw new IllegalStateException("进入拼字房间失败");
        }

        // 先拉取固定数据
        if (SpellingRoomManager.getInstance().getClientShowPlayMethods() == null) {
            SpellingInfo spellingData = MzczApiService.getInstance().fetchSpellingInfo();
            SpellingRoomManager.getInstance().setSpellingData(spellingData.createGames, spellingData.conditions, spellingData.matchGames);
        }

        room = new SpellingRoom(this);
        room.joinRoom(roomDetail.userRoom.yxroomNum);
        // Unmatched gameType values yield UNKNOWN, which falls to the default branch below; for
        // example, gameType 4 matches no playType, so the group just joined is left and connect
        // throws.
        playType = SpellingPatternParam.parsePlayType(roomDetail.userRoom.gameType);
        if (playType == null) {
            throw new IllegalStateException("不支持的拼字模式");
        }
        switch (playType) {
            case REGULAR:
                game = new RegularSpellingRoom();
                break;
            case KNOCKOUT:
                game = new KnockoutSpelling();
                break;
            case TEAM:
                game = new SpellingTeamRoom();
                break;
            case GUILD:
                game = new SpellingGuildRoom();
                break;
            case QUALIFY:
                game = new SpellingQualifyingRoom();
                break;
            case SURVIVAL:
                game = new ExtremityRoom(SpellingPatternParam.SURVIVAL);
                break;
            case PK:
                game = new ExtremityRoom(SpellingPatternParam.PK);
                break;
            default:
                room.leaveRoom();
                throw new IllegalStateException("不支持的拼字模式");
        }
        // Set before attach and reset, so isStarted() already reports true while the game
        // initializes.
        connected = true;
        game.attach(this);
        game.setRoomDetail(roomDetail);
        game.reset();

        // Discards any count left from an earlier session; the heartbeat is not started here but
        // by a separate startTimer call.
        pendingCount = 0;
    }

    /**
     * Does nothing when not connected; pending invites are kept across sessions.
     */
    public synchronized void disconnect() {
        if (!connected) return;
        reset();
        game.destroy();
    }

    public SpellingEventInvite getInvite() {
        return invites != null && !invites.isEmpty() ? invites.get(0) : null;
    }

    /**
     * A null argument clears every invite without showing another. Otherwise the invite is removed
     * and, if more remain, the next dialog is posted 250 ms later on the app handler.
     */
    public void removeInvite(SpellingEventInvite invite) {
        if (invites == null) return;
        if (invite == null) {
            invites.clear();
        } else {
            invites.remove(invite);
            if (invites.isEmpty()) return;
            // 删除后还有 invite，延时进行下一个
            BaseApp.getInstance().getHandler().postDelayed(() -> showInviteDialog(), 250L);
        }
    }

    /**
     * Leaves invites queued when suppressed: while the new-style dialog is showing, when there is
     * no top activity, or while a spelling or lock screen is on top. They are shown on a later
     * addInvite or removeInvite.
     */
    private void showInviteDialog() {
        if (SpellingInviteNewDialog.isShowing) return;
        FragmentActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null
                || activity instanceof SpellingActivity
                || activity instanceof LockActivity) return;

        SpellingEventInvite spellingEventInvite = getInstance().getInvite();
        if (spellingEventInvite != null) {
            // An invite with a null title gets the older dialog. Otherwise the pattern is read as
            // a messagePattern code, so 7 (SURVIVAL) or 8 (PK) opens the convene dialog and any
            // other code, including unknown ones, opens the new dialog.
            if (spellingEventInvite.title == null) {
                SpellingInviteDialog.newInstance().show(activity.getSupportFragmentManager());
            } else {
                SpellingPatternParam pattern = SpellingPatternParam.parseMessagePattern(spellingEventInvite.pattern);
                switch (pattern) {
                    case SURVIVAL:
                    case PK:
                        ExtremityConveneDialog.newInstance().show(activity.getSupportFragmentManager());
                        break;
                    default:   // 其他
                        SpellingInviteNewDialog.newInstance().show(activity.getSupportFragmentManager());
                        break;
                }
            }
        }
    }

    public void sendOnlineMessage(TIMMessage timMessage) throws Exception {
        room.sendOnlineMessage(timMessage);
    }

    public List<SpellingMessage> fetchMessages(int count, TIMMessage message) throws Exception {
        return room.fetchMessages(count, message);
    }

    /**
     * Does nothing when not connected or when already in that group. Otherwise it quits the old
     * group and joins the new one through a fresh SpellingRoom, so the old instance's asynchronous
     * quit only clears its own state.
     */
    public void switchRoom(String roomId) throws Exception {
        if (!connected) return;
        // 检查聊天室并离开，加入新群组
        if (!roomId.equals(room.getGroupId())) {
            room.leaveRoom();
            room = new SpellingRoom(this);
            room.joinRoom(roomId);
        }
    }

    /**
     * Errors are only logged, and only when the logger exists; nothing is rethrown to the caller.
     */
    public void onError(Exception e) {
        if (logger != null) {
            logger.e(e);    // 写入日志
        }
    }

    /**
     * Forwards the text to game.onClose on the executor, so it runs after any messages already
     * queued; text sent while not connected is dropped.
     */
    public void sendText(String text) {
        if (connected) {
            runAsync(() -> {
                game.onClose(text);
            });
        }
    }

    public SpellingPatternParam getPlayType() {
        return playType;
    }

    public boolean isStarted() {
        return connected;
    }

    /**
     * Runs game.leaveRoom on the executor after queued work; it is a no-op when not connected.
     */
    public void refreshGame() {
        if (connected) {
            runAsync(() -> {
                game.leaveRoom();
            });
        }
    }

    /**
     * 刷新数据
     */
    public synchronized void refresh() {
        if (!connected) return;
        try {
            SpellingRoomDetailDto dto = MzczApiService.getInstance().fetchSpellingRoomDetail();
            game.setRoomDetail(dto);
            game.onRefresh();
        } catch (Exception e) {
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                if (apiException.getCode() == 1516) {
                    game.onStatusChange(0, apiException.getMessage());
                    return;
                }
            }
            onError(e);
        }
    }

    public SpellingRoomController getGame() {
        return game;
    }

    /**
     * Cancels any earlier timer so only one heartbeat runs; the first flush happens after 3000 ms
     * and then every 3000 ms.
     */
    public void startTimer() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each run catches its own exceptions, because an uncaught exception would end the
                // java.util.Timer thread and stop every later flush.
                try {
                    // 提交本地的正确输入数
                    SpellingController.this.flushPendingCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    SpellingController.this.onError(e);
                }
            }
        }, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
    }

    /**
     * The single worker thread is created on first use, so queued tasks and dispatched messages
     * run one at a time in submission order.
     */
    void runAsync(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    /**
     * A newer invite from the same inviterUserId replaces the old one in place and keeps its queue
     * position; otherwise it is appended. A dialog is attempted after every add.
     */
    public void addInvite(SpellingEventInvite invite, long pid) {
        if (this.invites == null) {
            this.invites = new ArrayList<>();
        }
        int index = -1;
        for (int i = 0; i < invites.size(); i++) {
            SpellingEventInvite _invite = invites.get(i);
            if (_invite.inviterUserId.equals(invite.inviterUserId)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            // 将旧的替换为新的
            invites.set(index, invite);
        } else {
            invites.add(invite);
        }
        showInviteDialog();
    }

    /**
     * After removing the given invite, removeInvite(null) clears the whole list, so every other
     * pending invite is dropped too and no next dialog is scheduled.
     */
    public void dismissInvite(SpellingEventInvite invite) {
        if (invites != null) {
            invites.remove(invite);
            removeInvite(null);
        }
    }

    public TIMMessage sendMessage(TIMMessage message) throws Exception {
        return room.sendMessage(message);
    }

    /**
     * Runs on the executor thread; messages reach game.onRoomUpdate in list order, each logged
     * first when logging is enabled.
     */
    void dispatchMessages(List<SpellingMessage> messages) {
        for (SpellingMessage message : messages) {
            if (logger != null) {
                logger.d(message.toString());    // 写入日志
            }
            game.onRoomUpdate(message);
        }
    }

    /**
     * 累加待同步的正确输入数
     */
    public synchronized void addPending(int count) {
        if (isStarted() && game.isStarted()) {
            pendingCount += count;
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
