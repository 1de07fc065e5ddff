/*
 * Keeps the client-side state of a regular spelling room: its settings, the ordered player map and
 * a status that runs 0 waiting, 1 preparing, 2 running, 3 finished. attach must run first, because
 * it supplies the controller and main-thread handler that the rest relies on. setRoomDetail then
 * seeds everything from a server detail. Room messages arrive through onRoomUpdate, which routes
 * event messages by numeric type to a handler that updates players or status before room callbacks
 * see the message. UI listeners hear of changes through runnables posted to the main handler, and
 * the background spelling service is started, refreshed or stopped as the room begins, ends or is
 * destroyed.
 */
package com.weldalin.mzcz.lib.spelling.regular;

import android.os.Handler;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.helper.app.util.ActivityStack;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.FDActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventAbort;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBegin;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBindGroup;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventFinish;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKickOut;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventModifyInfo;
import com.weldalin.mzcz.data.bean.doo.SpellingEventOvertime;
import com.weldalin.mzcz.data.bean.doo.SpellingEventPrepare;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.doo.SpellingEventWaiver;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.data.bean.dto.spelling.SpellingGroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingMarker;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.SpellingRoomType;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.NotificationHelper;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.service.BaseService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.widget.discuss.UserAt;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 拼字房间
 */
public class RegularSpellingRoom implements SpellingRoomController {
    /** 房间状态 | 参考SpellingRegularStatus */
    @SpellingRegularStatus
    protected Integer status = 0;
    /** 房间控制器 */
    protected SpellingController roomController;

    /**
     * Code of the bound group; set from the detail, by setBindGroupCode or by a bind event, and
     * cleared by an unbind event.
     */
    private String bindGroupCode;
    /**
     * Group details fetched after a bind event; null until a fetch succeeds, and null again after
     * an unbind.
     */
    protected GroupBinderSpellingVo groupBinderVo;
    /** 绑定的拼字服务 */
    protected SpellingService spellingService;
    /** 模式标记 */
    protected SpellingPatternParam patternParam = SpellingPatternParam.REGULAR;
    /** 房间创建时间 */
    protected Long createTime;
    /** 房间是否已解散或自己被踢出 */
    protected Boolean dissolved;
    /** 房间玩家，key = uid */
    protected Map<String, Player> players;
    /** 最近离开玩家缓存 */
    protected LruCache<String, Player> playerCache;
    /** 主线程 */
    protected Handler mainHandler;
    /**
     * UI listeners; the list is set to null when the last one is removed, so every notify method
     * checks for null first.
     */
    protected List<RegularSpellingListener> listeners;
    /** 房间消息监听 */
    protected List<SpellingRoomCallback> roomListeners;
    /** 当前用户 */
    protected Player currentPlayer;
    /** 当前房间编码 */
    protected String currentCode;
    /** 聊天房间号 */
    protected String yxRoomNum;
    /** 房间事件数量 | 收到一条房间事件消息则+1 */
    protected int eventCount;

    /**
     * The next fields are copied from the room detail in setRoomDetail.
     */
    protected String roomId;
    protected String roomNum;
    protected String roomName;
    protected String roomDescribe;
    protected String roomSubtitle;
    protected Integer maxPlayer;
    /** 房间类型 */
    protected SpellingRoomType roomType;
    @SpellingMode
    protected Integer spellingMode;
    /**
     * Target value shown by getConditionLabel: words when spellingMode is 2, minutes otherwise;
     * replaced by modify-info events.
     */
    protected Integer conditionValue;
    /** 是否自定义参数 */
    protected Boolean customParameter;
    /**
     * Shown with a 字 suffix by getPassiveWordsLabel; set from the detail and from modify-info
     * events.
     */
    protected Integer passiveWords;
    protected String roomPassword;
    /**
     * Non-null from startCountdown until notifyBegin clears it; isCountingDown reads it.
     */
    protected Disposable countdownTask;

    /**
     * 清除绑定信息
     */
    public void clearService() {
        spellingService = null;
    }

    public void bindService(SpellingService spellingService) {
        this.spellingService = spellingService;
    }

    @Override
    public void attach(SpellingController controller) {
        // attach must run before any notify method or status change, since those use the
        // mainHandler and roomController set here.
        this.roomController = controller;
        mainHandler = BaseApp.getInstance().getHandler();
        eventCount = 0;
    }

    /**
     * 恢复为等待状态
     */
    protected void resetToWaiting() {
        // Status 0 is waiting; the controller is disconnected after the status changes.
        status = 0;
        roomController.disconnect();
    }

    /**
     * 启动拼字服务，房间进行中时通知控制器
     */
    @Override
    public void reset() {
        // startService starts the service when none is bound and otherwise asks the bound one to
        // refresh; the timer is restarted only for a running room.
        startService();
        if (status == 2) {
            roomController.startTimer();
        }
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void leaveRoom() {}

    ////////////////////////////////////////// 房间接口 | 都是listener回调的方法 //////////////////////////////////////////

    private void notifyBegin() {
        // Cleared before the listener check, so isCountingDown turns false even when no listener
        // is registered.
        countdownTask = null; // 清除倒计时任务
        if (listeners == null) return;
        // Each notify method walks the list on the calling thread and posts one runnable per
        // listener, so the callbacks run later on the main thread in registration order.
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingBegin();
            });
        }
    }

    private void notifyFinish() {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingFinish();
            });
        }
    }

    private void notifyOvertime() {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingOvertime();
            });
        }
    }

    private void notifyCountdown(int second) {
        // Unlike the other notifiers, this posts one runnable and iterates a copy of the list
        // inside it, so the list is read at delivery time; it is called from the countdown's timer
        // thread.
        mainHandler.post(() -> {
            if (listeners == null) return;
            for (RegularSpellingListener listener : new ArrayList<>(listeners)) {
                if (listener != null) listener.onSpellingCountdown(second);
            }
        });
    }

    private void notifyUrgePlay() {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onUrgePlay();
            });
        }
    }

    /**
     * Place codes used in this class: 0 for a bulk prepare change with a null player, 1 enter, 2
     * leave or kick, 3 single prepare change, 4 waiver.
     */
    protected void notifyPlaceChange(int place, Player player) {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onPlaceChange(place, player);
            });
        }
    }

    private void notifyAbort(int countdown, String message) {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingAbort(countdown, message);
            });
        }
    }

    protected void notifyKitOut() {
        // dissolved is set before the listener check, so stopServiceIfNeeded sees it even when no
        // listener is registered.
        dissolved = true;
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingKitOut();
            });
        }
    }

    protected void notifyDissolve() {
        dissolved = true;
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingDissolve();
            });
        }
    }

    private void notifyGroupInfo(GroupBinderSpellingVo vo, String tip) {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onBindGroupInfo(vo, tip);
            });
        }
    }

    protected void notifyRunning() {
        // Status becomes 2 before the controller timer starts and before listeners hear
        // statusRunning.
        status = 2;
        roomController.startTimer();
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.statusRunning();
            });
        }
    }

    protected void finishRoom() {
        // Status 3 marks the room as finished; unlike onRoomEnd, the room is not quit and the
        // status is not reset.
        status = 3;
        roomController.stopTimer();
        stopService();
    }

    /**
     * 房间停止事件
     */
    public void onRoomEnd() {
        // Leaves the room through the manager using the current code, then drops to status 0 and
        // disconnects the controller.
        SpellingRoomManager.quitRoom(currentCode);
        resetToWaiting();
    }

    /**
     * 提交拼字结果
     */
    private void submitSpellingResult() {
        // Code and pattern are captured now, so the dialog posted to the main thread uses the
        // values from finish time.
        final String code = currentCode;
        final SpellingPatternParam pp = this.patternParam;
        mainHandler.post(() -> SpellingRoomManager.showModeDialog(code, pp, null));
    }

    /**
     * 开始10秒倒计时，结束或出错后通知拼字开始
     */
    private void startCountdown() {
        // intervalRange emits ticks 0 to 10, the first at once and then one per second on RxJava's
        // computation scheduler. 10 - tick gives 10, 9, ..., 0, so eleven countdown values span
        // about ten seconds before completion calls notifyBegin.
        countdownTask = Flowable.intervalRange(0L, 11L, 0L, 1L, TimeUnit.SECONDS)
                .doOnNext(tick -> {
                    int countdown = (int) (10L - tick);
                    notifyCountdown(countdown);
                })
                .doOnError(t -> {
                    notifyBegin();
                })
                .doOnComplete(()-> {
                    notifyBegin();
                })
                .subscribe();
    }

    public boolean isCountingDown() {
        // True from startCountdown until notifyBegin clears the field.
        return countdownTask != null;
    }

    ////////////////////////////////////// 后台服务 //////////////////////////////////////////

    private void startService() {
        if (spellingService == null) {
            // 未绑定服务，启动服务
            BaseService.startServiceCompat(BaseApp.getInstance(), SpellingService.class);
        } else {
            spellingService.refresh();
        }
    }

    private void stopService() {
        // Stops the service only when one is bound.
        if (spellingService != null) {
            BaseService.stopServiceCompat(BaseApp.getInstance(), SpellingService.class);
        }
    }

    private void stopServiceIfNeeded() {
        // In this class dissolved is only assigned true, on a kick-out or owner departure. In that
        // case the service stops only while a SpellingActivity is on top; otherwise it always
        // stops.
        if (dissolved != null) {
            // 已解散或被踢出时，只有当前界面为拼字界面才停止服务
            if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
                stopService();
            }
        } else {
            stopService();
        }
    }

    private void pauseService() {
        // Tells the bound service that a plain room message arrived; does nothing when no service
        // is bound.
        if (spellingService != null) spellingService.onRoomMessage();
    }

    ///////////////////////////////////////// 关闭房间的各个Activity /////////////////////////////////////////////

    private void closeSpellingActivities() {
        // Finishes every activity on the stack that implements SpellingMarker.
        final List<FDActivity> activityList = ActivityStack.getInstance().getActivities();
        for (FDActivity activity : activityList) {
            if (activity instanceof SpellingMarker) {
                activity.finish();
            }
        }
    }

    /**
     * 房间进行中或已结束时关闭拼字相关界面
     */
    public void closeActivitiesIfStarted() {
        // Rooms that are waiting or preparing keep their screens open.
        if (status.intValue() == 2 || status.intValue() == 3) {
            closeSpellingActivities();
        }
    }

    private void onSelfMentioned() {
        if (spellingService != null) {
            spellingService.onMentioned();
        }
    }

    /**
     * 注册事件回调
     */
    public void addListener(RegularSpellingListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are ignored, so a listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegularSpellingListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            // The list is dropped when empty and recreated by addListener.
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    /**
     * 注册消息监听器
     */
    public void addRoomListener(SpellingRoomCallback listener) {
        if (roomListeners == null) {
            roomListeners = new ArrayList<>();
        }
        // Duplicates are ignored, so a callback receives each message once.
        if (!roomListeners.contains(listener)) {
            roomListeners.add(listener);
        }
    }

    /**
     * 取消注册消息监听器
     */
    public void removeRoomListener(SpellingRoomCallback listener) {
        if (roomListeners != null) {
            roomListeners.remove(listener);
            // Dropped when empty, so notifyRoomEvent skips delivery until a callback is added
            // again.
            if (roomListeners.isEmpty()) {
                roomListeners = null;
            }
        }
    }

    /**
     * 通知刷新
     */
    @Override
    public void onRefresh() {
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onRefresh();
            });
        }
    }

    /**
     * 设置房间详情信息
     */
    @Override
    public void setRoomDetail(SpellingRoomDetailDto detail) {
        // Reads everything from userRoom and the detail, so both must be non-null.
        final SpellingRoomDto userRoom = detail.userRoom;
        bindGroupCode = userRoom.bindGroupCode;
        yxRoomNum = userRoom.yxroomNum;
        currentCode = userRoom.currentCode;
        roomId = userRoom.id;
        roomNum = userRoom.roomNum;
        roomName = userRoom.roomName;
        roomDescribe = userRoom.roomDescribe;
        // For this class the subtitle is always empty and the room type always NORMAL.
        roomSubtitle = "";
        maxPlayer = userRoom.maxPlayer;
        // 下面的三个值是房间属性
        roomType = SpellingRoomType.NORMAL;
        customParameter = userRoom.customParameter;
        // A condition other than "1", "2" or "3" leaves spellingMode unchanged; a null condition
        // string throws NullPointerException in the switch.
        switch (userRoom.gameCondition) {
            case "1": spellingMode = 1; break;
            case "2": spellingMode = 2; break;
            case "3": spellingMode = 3; break;
        }
        conditionValue = userRoom.conditionParameter;
        passiveWords = detail.passiveWords;
        roomPassword = userRoom.roomPassword;
        // Server status 0 and 1 both map to preparing (1); values outside 0 to 3 leave status
        // unchanged.
        switch (userRoom.status) {
            case 0:
            case 1: // 准备
                status = 1;
                break;
            case 2: // 进行中
                status = 2;
                break;
            case 3: // 结束
                status = 3;
                break;
        }
        createTime = detail.userRoom.createTime;
        // players is replaced and currentPlayer is built before loadPlayers, which dereferences
        // currentPlayer.uid.
        players = new LinkedHashMap<>();
        currentPlayer = new Player(detail.currentUser);
        // Each entry counts as size 1, so the cache holds at most 50 players and evicts the least
        // recently used.
        playerCache = new LruCache<String, Player>(50) {
            @Override protected int sizeOf(String key, Player value) {
                return 1;
            }
        };
        // 加载房间内用户
        loadPlayers(detail);
    }

    protected void loadPlayers(SpellingRoomDetailDto detail) {
        if (players == null) {
            players = new LinkedHashMap<>();
        } else {
            players.clear();
        }
        // 按照创建时间正序排序
        Collections.sort(detail.userList, (o1, o2) -> o1.createTime < o2.createTime ? -1 : o1.createTime == o2.createTime ? 0 : 1);
        // userList has just been sorted in place by createTime ascending; the LinkedHashMap keeps
        // that order, so getPlayers lists players by join time.
        for (SpellingRoomUserDto user : detail.userList) {
            // Reusing currentPlayer makes the map entry and getSelfPlayer the same object, so
            // prepare and owner updates apply to both.
            if (currentPlayer.uid.equals(user.userUuid)) {
                // 当前用户使用已有的currentPlayer实例
                players.put(currentPlayer.uid, currentPlayer);
            } else {
                players.put(user.userUuid, new Player(user));
            }
        }
    }

    public void setBindGroupCode(String bindGroupCode) {
        this.bindGroupCode = bindGroupCode;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    /**
     * 房间释放处理
     */
    @Override
    public void destroy() {
        // Status returns to 0 before stopServiceIfNeeded. The countdown subscription is disposed
        // and both listener lists are emptied, but the room data stays.
        status = 0;
        stopServiceIfNeeded();
        RxUtils.dispose(countdownTask);
        if (listeners != null) listeners.clear();
        if (roomListeners != null) roomListeners.clear();
    }

    ///////////////////////////////////////// 以下信息皆可从详情中获取 //////////////////////////////////////////////////

    public String getId() {
        return roomId;
    }

    @Override
    public SpellingPatternParam getPatternParam() {
        return patternParam;
    }

    /** 房间副标题 */
    public String getRoomSubtitle() {
        return roomSubtitle;
    }

    /** 房间名 */
    public String getRoomName() {
        return roomName;
    }

    /**
     * 房间类型
     */
    public SpellingRoomType getRoomType() {
        return roomType;
    }

    /**
     * 拼字模式
     */
    @Override
    @SpellingMode
    public int getMode() {
        // Unboxes spellingMode, so a mode must already be set by setRoomDetail or a modify-info
        // event.
        return spellingMode;
    }

    /**
     * 目标值（字数或分钟）
     */
    @Override
    public int getWordCount() {
        // Unboxes conditionValue, so setRoomDetail or a modify-info event must have set it.
        return conditionValue;
    }

    /** 未开始0，准备中1，开始2，结束3 */
    public int getStatus() {
        return status;
    }

    /** 房间人数上限 */
    public Integer getMaxPlayer() {
        return maxPlayer;
    }

    /** 房间id */
    public String getRoomId() {
        return roomId;
    }

    /** 房间密码 */
    public String getRoomPassword() {
        return roomPassword;
    }

    /** 房间创建时间 */
    public long getCreateTime() {
        // Unboxes the createTime set in setRoomDetail.
        return createTime;
    }

    public boolean isControllerActive() {
        // Delegates to the attached controller.
        return roomController.isStarted();
    }

    ///////////////////////////////////////////// 业务驱动 //////////////////////////////////////////////////////////////

    /**
     * 获取用户（使用缓存）
     *
     * 查询逻辑：
     * 1.是否存在房间列表中
     * 2.是否存在缓存中
     * 3.是否存在用户名片缓存中
     */
    @Nullable
    public Player findPlayer(String senderId) {
        // 抛弃 admin
        if ("admin".equals(senderId)) return null;
        // 1.是否存在房间列表中
        Player player = getPlayerById(senderId);
        // 2.是否存在缓存中
        if (player == null) {
            // Second lookup is the LRU cache of departed or previously resolved players; a hit
            // also marks the entry as recently used.
            player = playerCache.get(senderId);
            if (player == null) {
                // 3.是否存在用户名片缓存中
                final UserCard card = UserCardCache.INSTANCE.getCard(senderId);
                if (card != null) {
                    // A player built from the user card is cached, so later messages from the same
                    // sender skip the card lookup.
                    player = new Player(card.uid, card.avatar, card.nickname, card.userType, card.userVImage);
                    playerCache.put(senderId, player);
                }
            }
        }
        // Null when the sender is admin or is found in none of the three sources.
        return player;
    }

    /**
     * 获取房间用户
     */
    @Nullable
    public Player getPlayerById(String senderId) {
        // players is created in setRoomDetail, so the room detail must be set before this call.
        return players.get(senderId);
    }

    /**
     * 获取用户列表
     */
    public List<Player> getPlayers() {
        // Returns a copy in join order; changes to the returned list do not affect the room.
        return new ArrayList<>(players.values());
    }

    /**
     * 当前房间内用户总数
     */
    @Override
    public int getPlayerCount() {
        return players.size();
    }

    /**
     * 已准备的玩家数
     */
    @Override
    public int getRemainingTime() {
        int number = 0;
        // For example, three players with two prepared returns 2.
        for (Player player : players.values()) {
            if (player.prepare) number++;
        }
        return number;
    }

    /**
     * 自己是否为房主
     */
    @Override
    public boolean isOwner() {
        // Reads the owner flag of the current user's Player.
        return currentPlayer.owner;
    }

    /**
     * 自己是否已准备
     */
    @Override
    public boolean isSpectator() {
        // Returns the current user's prepare flag.
        return currentPlayer.prepare;
    }

    /**
     * 当前是否为自定义规则
     */
    public boolean isCustomRule() {
        // Unboxes customParameter, set from the detail or a modify-info event.
        return customParameter;
    }

    /**
     * 是否准备好开始拼字
     * 判断条件：房间人数不低于 2 人，且所有用户均已准备
     */
    @Override
    public boolean isAllPrepared() {
        // 人数不足
        if (players.size() <= 1)
            return false;

        // 判断所有用户状态，房主一定为准备状态
        for (Player player : players.values()) {
            // Any unprepared player fails the check. For example, three players with one
            // unprepared returns false, and a lone owner always fails the size check.
            if (!player.prepare) return false;
        }
        return true;
    }

    /**
     * 当前房间是否为准备状态
     */
    @Override
    public boolean isInRoom() {
        return status.intValue() == 1;
    }

    /**
     * 当前房间是否为运行状态
     */
    @Override
    public boolean isRunning() {
        return status.intValue() == 2;
    }

    /**
     * 当前房间是否已结束
     */
    public boolean isFinished() {
        return status.intValue() == 3;
    }

    /**
     * 恢复等待状态
     */
    public void reset2() {
        // Same as resetToWaiting: status 0 and a controller disconnect.
        resetToWaiting();
    }

    /**
     * 获取当前房间编号
     */
    @Override
    public String getCurrentCode() {
        return currentCode;
    }

    @Override
    public String getTitle() {
        // The title is the current room code.
        return currentCode;
    }

    @Override
    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    @Override
    public boolean isStarted() {
        // Started means status 2.
        return isRunning();
    }

    /**
     * 房号
     */
    @Override
    public String getRoomNum() {
        return roomNum;
    }

    @Override
    public Player getSelfPlayer() {
        return currentPlayer;
    }

    @Override
    public String getUserId() {
        // Returns the chat room number from the detail.
        return yxRoomNum;
    }

    /**
     * 重置房间事件数量
     */
    public void resetEventCount() {
        eventCount = 0;
    }

    /**
     * 房间事件数量
     */
    public int getEventCount() {
        return eventCount;
    }

    /** 当前房间人数 */
    public int getRoomPlayerCount() {
        return players.size();
    }

    /** 绑定的社群 */
    public String getBindGroupCode() {
        return bindGroupCode;
    }

    public GroupBinderSpellingVo getGroupBinderVo() {
        return groupBinderVo;
    }

    public String getModeLabel() {
        switch (patternParam) {
            case REGULAR:
                // For example, REGULAR with mode 2 gives the pattern name followed by ·字数; any
                // other mode gives ·时间.
                return String.format("%s·%s", patternParam.getName(), spellingMode == 2 ? "字数" : "时间");
            case KNOCKOUT:
            case TEAM:
                return patternParam.getName();
        }
        // Reached only for a pattern outside the three cases.
        return "错误";
    }

    public String getConditionLabel() {
        switch (patternParam) {
            case REGULAR:
                // For example, mode 2 with value 3000 gives 3000字 and mode 1 with 30 gives 30分钟;
                // knockout and team always use minutes.
                return conditionValue + (spellingMode == 2 ? "字" : "分钟");
            case KNOCKOUT:
            case TEAM:
                return conditionValue + "分钟";
        }
        return "错误";
    }

    public String getPassiveWordsLabel() {
        return passiveWords + "字";
    }

    /** 房间摘要显示（描述/模式/目标）*/
    public String getRoomSummary() {
        // Joins the description, the pattern name and 目标 plus the condition label with full-width
        // commas.
        return roomDescribe + "，" + patternParam.getName() + "，目标" + getConditionLabel();
    }

    public String getMemberCountLabel() {
        // For example, 3 players and a maximum of 8 give 3/8.
        return players.size() + "/" + maxPlayer;
    }

    /**
     * 判断当前用户是否为自己
     */
    public boolean isSelf(@NonNull Player sender) {
        Player u = this.currentPlayer;
        // Compares with Player.equals; false when there is no current player.
        return u != null && u.equals(sender);
    }

    /**
     * 关闭房间，倒计时为0
     */
    @Override
    public void onClose(String message) {
        // A close always carries a countdown of 0.
        onStatusChange(0, message);
    }

    @Override
    public synchronized void onStatusChange(int countdown, String message) {
        // A finished room ignores close and abort. In any other status a system notification is
        // shown, listeners get the countdown and message, and the room drops to waiting;
        // synchronized makes concurrent calls run one at a time.
        if (!isFinished()) {
            NotificationHelper.showSpellingNotification("拼字关闭", "当前设备拼字服务关闭", message);
            // 通知房间关闭，并回到等待状态
            notifyAbort(countdown, message);
            resetToWaiting();
        }
    }

    public void setGroupBinderVo(GroupBinderSpellingVo groupBinderVo) {
        this.groupBinderVo = groupBinderVo;
    }

    /////////////////////////////////////// 回调响应 ///////////////////////////////////////////////

    @Override
    public void onRoomUpdate(SpellingMessage message) {
        // Event messages update room state first, so room callbacks see the updated state; plain
        // messages are counted and reported to the service instead.
        if (message.hasEvent()) {
            handleEvent(message.getEvent(SpellingEvent.class));
            notifyRoomEvent(message);
        } else  {
            notifyRoomEvent(message);
            eventCount++;
            pauseService();
        }
    }

    protected void handleEvent(SpellingEvent event) {
        // Unknown type codes are ignored, and each case casts the event to the class for its code.
        // Only enter (10), modify-info (15) and mention (52) events add to eventCount.
        switch (event.getType()) {
            case 10:
                handleEnter((SpellingEventEnter) event);
                eventCount++;
                break;
            case 11:
                handleLeave((SpellingEventLeave) event);
                break;
            case 12:
                handlePrepare((SpellingEventPrepare) event);
                break;
            case 13:
                handleBegin((SpellingEventBegin) event);
                break;
            case 16:
                handleKickOut((SpellingEventKickOut) event);
                break;
            case 15:
                handleModifyInfo((SpellingEventModifyInfo) event);
                eventCount++;
                break;
            case 18:
                handleFinish((SpellingEventFinish) event);
                break;
            case 19:
                handleOvertime((SpellingEventOvertime) event);
                break;
            case 17:
                handleWaiver((SpellingEventWaiver) event);
                break;
            case 21:
                handleUrgePlay((SpellingEventUrgePlay) event);
                break;
            case 64:
                handleBindGroup((SpellingEventBindGroup) event);
                break;
            case 20:
                handleAbort((SpellingEventAbort) event);
                break;
            case 52: // @消息
                // 如果被@，通知服务
                final UserAt[] userAtList = ChatMessageHelper.parseUserAts(((CustomAtTxt) event).userAtList);
                // When the current user is among the parsed mentions, the service is told once,
                // because the loop stops at the first match.
                if (userAtList != null) {
                    for (UserAt at : userAtList) {
                        if (at.getId().equals(currentPlayer.uid)) {
                            onSelfMentioned();
                            break;
                        }
                    }
                }
                eventCount++;
                break;
        }
    }

    protected void handleEnter(SpellingEventEnter event) {
        // 如果房间不在准备状态，则不处理
        if (!isInRoom()) return;
        // 已经存在该用户时不作任何处理
        if (!players.containsKey(event.user.userUuid)) {
            // The new player is appended, so it comes last in join order, and listeners get place
            // code 1.
            Player player = new Player(event);
            players.put(player.uid, player);
            notifyPlaceChange(1, player);
        }
    }

    protected void handleLeave(SpellingEventLeave event) {
        // 如果房间不在准备状态，则不处理
        if (!isInRoom()) return;
        // Unknown users and the current user are ignored.
        Player player = players.get(event.userId);
        if (player == null) return;
        // 如果是自己则不处理
        if (isSelf(player)) return;
        // 如果是房主离开，则表示房间解散
        if (player.owner) {
            // An owner departure dissolves the room: dissolved is set, listeners are told, and
            // status drops to 0.
            notifyDissolve();
            resetToWaiting();
        } else {
            // Other players are removed and kept in the cache so findPlayer can still resolve
            // their later messages; listeners get place code 2.
            players.remove(player.uid);
            // 记录到缓存中
            playerCache.put(player.uid, player);
            notifyPlaceChange(2, player);
        }
    }

    protected void handlePrepare(SpellingEventPrepare event) {
        if (!isInRoom()) return;
        // A bulk event applies isPrepare to every non-owner while owners stay prepared, then sends
        // one notification with place 0 and no player.
        if (event.isAll()) {
            Player player;
            for (Map.Entry<String, Player> entry : players.entrySet()) {
                player = entry.getValue();
                if (player.owner) {
                    player.prepare = true;
                } else {
                    player.prepare = event.isPrepare;
                }
            }
            notifyPlaceChange(0, null);
        } else {
            Player player = players.get(event.userId);
            if (player != null) {
                // An owner's flag is forced to true with no notification; other players get the
                // event's flag and place code 3.
                if (player.owner) {
                    player.prepare = true;
                } else {
                    player.prepare = event.isPrepare;
                    notifyPlaceChange(3, player);
                }
            }
        }
    }

    private void handleUrgePlay(SpellingEventUrgePlay event) {
        // 如果房间不在准备状态，则不处理
        if (!isInRoom()) return;
        // Only the owner's listeners hear an urge-to-play event.
        if (currentPlayer.owner) {
            notifyUrgePlay();
        }
    }

    protected void handleWaiver(SpellingEventWaiver event) {
        // Applies in any status, unlike enter, leave, prepare and kick; the player is marked as
        // waived and listeners get place code 4.
        Player player = players.get(event.userId);
        // 如果是自己，则不处理
        if (player != null && !isSelf(player)) {
            player.waive = true;
            notifyPlaceChange(4, player);
        }
    }

    protected void handleKickOut(SpellingEventKickOut event) {
        // 如果房间不在准备状态，则不处理
        if (!isInRoom()) return;
        Player player = players.get(event.userId);
        if (player == null) return;
        // 如果是自己，则回到等待状态
        if (isSelf(player)) {
            // Being kicked sets dissolved, tells listeners and drops the room to waiting, while
            // the map keeps the current user.
            notifyKitOut();
            resetToWaiting();
        } else {
            // The place change is posted before removal, and listeners receive the Player object
            // itself.
            notifyPlaceChange(2, player);
            players.remove(player.uid);
            // 记录到缓存中
            playerCache.put(player.uid, player);
        }
    }

    protected void handleBegin(SpellingEventBegin event) {
        // Status turns running and the timer starts before the ten-second countdown, and open
        // spelling screens are closed.
        notifyRunning();
        startCountdown();
        closeSpellingActivities();
    }

    private void handleModifyInfo(SpellingEventModifyInfo event) {
        // Mode, target, passive words and the custom flag change in place, and listeners reload
        // through onSpellingInfoChange.
        customParameter = event.spellingCustom;
        spellingMode = event.spellingMode;
        conditionValue = event.spellingValue;
        passiveWords = event.passiveWords;
        if (listeners == null) return;
        for (RegularSpellingListener listener : listeners) {
            mainHandler.post(() -> {
                if (listener != null) listener.onSpellingInfoChange();
            });
        }
    }

    private void handleFinish(SpellingEventFinish event) {
        // With a spelling screen on top, the room stays finished (status 3) and a bound service
        // stops; elsewhere the room is quit and reset to waiting. Both paths then show the result
        // dialog and notify finish.
        if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
            finishRoom();
        } else {
            onRoomEnd();
        }
        submitSpellingResult();
        notifyFinish();
    }

    private void handleOvertime(SpellingEventOvertime event) {
        // Overtime always quits and resets, whatever screen is on top.
        onRoomEnd();
        submitSpellingResult();
        notifyOvertime();
    }

    private void handleAbort(SpellingEventAbort event) {
        String alert;
        // Type 1 uses the not-started-in-time message, with a suffix for the owner; any other type
        // uses a generic message.
        if (event.type == 1) {
            alert = "因长时间内未开始拼字，系统已强制关闭该房间" + (isOwner() ? "，房主不扣除墨石" : "");
        } else {
            alert = "系统已强制关闭房间";
        }
        // Passes the server countdown on, so listeners get it together with the alert.
        onStatusChange(event.countdown, alert);
    }

    private void handleBindGroup(SpellingEventBindGroup event) {
        // A bind stores the code at once and fetches the group details on an IO thread.
        if (event.bind) {
            // 拼字绑定社群
            bindGroupCode = event.groupCode;
            final String groupCode = event.groupCode;
            // 获取拼字社群详情
            new BackgroundTask<SpellingGroupInfoDto>() {
                @Override
                public SpellingGroupInfoDto task() throws Exception {
                    // This uses the group code copied from the event, so a later bind or unbind
                    // event that arrives before the task starts does not change which group is
                    // fetched.
                    return MzczApiService.getInstance().fetchSpellingGroupInfo(groupCode);
                }
            }.runIO(new BackgroundTask.TaskCallback<SpellingGroupInfoDto>() {
                @Override
                public void success(SpellingGroupInfoDto spellingGroupInfo) {
                    // The view object is created on the first success and reused afterward, with
                    // each field overwritten.
                    if (groupBinderVo == null) {
                        groupBinderVo = new GroupBinderSpellingVo();
                    }
                    groupBinderVo.groupId = spellingGroupInfo.groupCode;
                    groupBinderVo.groupIcon = spellingGroupInfo.groupImg;
                    groupBinderVo.groupName = spellingGroupInfo.groupName;
                    groupBinderVo.userAddStatus = spellingGroupInfo.userAddStatus;
                    groupBinderVo.memberCnt = spellingGroupInfo.memberCnt;
                    groupBinderVo.groupNum = spellingGroupInfo.groupNum;
                    notifyGroupInfo(groupBinderVo, null);
                }
                @Override
                public void fail(Throwable t) {
                    // On failure, listeners get the previous group info, possibly null, with the
                    // error message as the tip.
                    notifyGroupInfo(groupBinderVo, t.getMessage());
                }
            });
        } else {
            // 拼字解绑
            bindGroupCode = null;
            // An unbind clears both the code and the details, and tells listeners with null info
            // and a null tip.
            groupBinderVo = null;
            notifyGroupInfo(null, null);
        }
    }

    private void notifyRoomEvent(SpellingMessage data) {
        // Room callbacks run synchronously on the calling thread, unlike the posted UI listener
        // callbacks; nothing happens when none are registered.
        if (!CollectionUtils.isCollectionNotEmpty(roomListeners)) return;
        for (SpellingRoomCallback listener : roomListeners) {
            listener.onDataLoaded(data);
        }
    }
}
