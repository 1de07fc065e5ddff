/*
 * Keeps the client-side state of one qualifying spelling room and turns incoming room messages
 * into state changes and callbacks. setRoomDetail seeds the state from a room snapshot.
 * onRoomUpdate then passes each SpellingMessage to handleSpellingEvent, which dispatches by event
 * type to handlers that update the status code, the same-camp players map, the blue/red match maps
 * and the own/opponent camp maps. SpellingRoomCallback observers are called directly with every
 * message, while QualifyingListener callbacks are posted to the app handler. attach must run
 * before events arrive, because status changes call into the controller and listener notifications
 * use the handler it fetches.
 */
package com.weldalin.mzcz.lib.spelling.qualifying;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.helper.app.util.ActivityStack;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.doo.CustomAtTxt;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventAbort;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBegin;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventFinish;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKickOut;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventOvertime;
import com.weldalin.mzcz.data.bean.doo.SpellingEventPrepare;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchAction;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchConfirm;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchConfirmResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventQualifyingMatchResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventUrgePlay;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.data.bean.vo.CampPlayer;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.h.k.message.SpellingMessage;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomCallback;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.service.SpellingService;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.lib.tencent_im.utils.NotificationHelper;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.service.BaseService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼字排位房间
 */
public class SpellingQualifyingRoom implements SpellingRoomController {
    /**
     * Set by attach; used to start and stop the match timer, to disconnect on reset and to switch
     * to the matched room.
     */
    private SpellingController controller;
    /**
     * Held only between setService and clearService; while it is null, ensureService starts the
     * service instead of hiding its float window, and stopService does nothing.
     */
    private SpellingService service;
    /**
     * Taken from the app in attach; every QualifyingListener callback, the result dialog and the
     * kick-out tip are posted through it.
     */
    private Handler handler;

    /**
     * Created on the first addObserver and set back to null when the last observer is removed, so
     * every reader checks for null.
     */
    private List<SpellingRoomCallback> observers;
    /**
     * Follows the same lazy lifecycle as observers: null until the first addListener and null
     * again after the last removeListener.
     */
    private List<QualifyingListener> listeners;

    /**
     * 源数据
     */
    private String roomId;
    private String roomNum;
    private String currentCode;
    /**
     * Returned by getUserId and replaced with the new room's value when a confirmed match rebinds
     * the room through bindRoomInfo.
     */
    private String yxRoomNum;
    private String roomName;
    private String roomDescribe;
    private String remark;
    private Long createTime;
    /**
     * Seeded from the room's updateTime in bindRoomInfo and later replaced by the begin event's
     * own time.
     */
    private Long beginTime; // 开始时间
    private Boolean joinable;
    /**
     * Local status code derived from the server status in bindRoomInfo; handlers change it through
     * the setStatus methods, finishRoom and resetState.
     */
    @SpellingQualifyingStatus
    private Integer status;

    /**
     * 房间规则描述
     */
    private Integer wordCount;
    private Integer maxPlayer;
    private String modeName;
    /**
     * 战局事件计数
     */
    private int eventCount;

    /**
     * Keyed by user id; setRoomDetail fills it only while the status is 1 to 3, and only with
     * users who share the current user's identity. Enter, leave, prepare and confirm-result events
     * change it.
     */
    private Map<String, Player> players; // 同阵营用户
    /**
     * Wraps the current user; it stays null until setRoomDetail, so the accessors that read it
     * expect a bound room.
     */
    private CampPlayer self;

    /**
     * 按当前用户所在阵营划分：己方、对方
     */
    private Map<String, CampPlayer> ownCamp = new HashMap<>();
    /**
     * Both camp maps are filled only by addCampPlayers, after a confirmed match or from a snapshot
     * with status 4 or 5; nothing here clears them, so a repeat call overwrites entries by user
     * id.
     */
    private Map<String, CampPlayer> opponentCamp = new HashMap<>();
    /**
     * 匹配结果中的蓝方、红方队员
     */
    private Map<String, SpellingRoomUserDto> bluePlayers;
    /**
     * Both match maps are keyed by userUuid and replaced whole on a successful match result or a
     * status-3 snapshot; handleMatchConfirm marks entries in them.
     */
    private Map<String, SpellingRoomUserDto> redPlayers;

    /**
     * 标记
     * 自己被踢出房间或者队长解散房间时设置
     */
    private Boolean dissolved;

    /**
     * @return 当前用户所在阵营是否是蓝方
     */
    public Boolean isBlue() {
        // Unboxes the side flag of self, which setRoomDetail sets from whether the current user's
        // identity is 1.
        return self.isBlue;
    }

    @Override
    public String getUserId() {
        return yxRoomNum;
    }

    @Override
    public String getRoomNum() {
        return roomNum;
    }

    /**
     * @return 当前战局码
     */
    @Override
    public String getCurrentCode() {
        return currentCode;
    }

    /**
     * @return 开始时间
     */
    public Long getBeginTime() {
        return beginTime;
    }

    public Boolean getJoinable() {
        return joinable;
    }

    /**
     * @return 当前房间人数
     */
    @Override
    public int getPlayerCount() {
        // Counts only the players map, which setRoomDetail limits to the current user's camp.
        return players.size();
    }

    @Override
    @SpellingMode
    public int getMode() {
        return 2;
    }

    /**
     * @return 当前用户是否是房主
     */
    @Override
    public boolean isOwner() {
        return self.wrapper.owner;
    }

    /**
     * @return 已准备的人数
     */
    @Override
    public int getRemainingTime() {
        return getPreparedCount();
    }

    /**
     * Counts entries in the players map whose prepare flag is set; with 3 of 5 players prepared
     * this returns 3.
     */
    public int getPreparedCount() {
        int count = 0;
        for (Player player : players.values()) {
            if (player.prepare) {
                count++;
            }
        }
        return count;
    }

    public String getPlayerCountText() {
        // For 2 prepared players out of 4 the text is "2/4".
        return getPreparedCount() + "/" + getPlayerCount();
    }

    public List<Player> getPlayers() {
        // Returns a fresh list, so callers can change it without touching the map; its order
        // follows the HashMap, not join time.
        return new ArrayList<>(players.values());
    }

    /**
     * @return 自己所在阵营的玩家(包含自己)
     */
    public List<Player> getOwnCampPlayers() {
        // The result includes the current user, because addCampPlayers puts self into ownCamp.
        List<Player> list = new ArrayList<>(ownCamp.size());
        for (CampPlayer cp : ownCamp.values()) {
            list.add(cp.wrapper);
        }
        return list;
    }

    /**
     * @return 对方阵营的玩家
     */
    public List<Player> getOpponentCampPlayers() {
        List<Player> list = new ArrayList<>(opponentCamp.size());
        for (CampPlayer cp : opponentCamp.values()) {
            list.add(cp.wrapper);
        }
        return list;
    }

    /**
     * @return 红方队伍
     */
    public List<Player> getRedCampPlayers() {
        // Maps colours to camps through self: when the current user is blue, red is the opponent
        // camp; otherwise red is the own camp.
        return self.isBlue ? getOpponentCampPlayers() : getOwnCampPlayers();
    }

    /**
     * @return 蓝方队伍
     */
    public List<Player> getBlueCampPlayers() {
        return self.isBlue ? getOwnCampPlayers() : getOpponentCampPlayers();
    }

    public String getRoomTitle() {
        // Joins the description, the pattern name, the "NvN" mode text and the word-count text
        // with fixed separators; modeName and wordCount come from bindRoomInfo, so a room must be
        // bound first.
        return roomDescribe + "\uff0c" + getPatternParam().getName() + "\uff0c\u89c4\u6a21" + modeName + "\uff0c\u76ee\u6807" + getWordCountText();
    }

    @Override
    public SpellingPatternParam getPatternParam() {
        return SpellingPatternParam.GUILD;// 排位永远是公会玩法
    }

    public String getRemark() {
        return remark;
    }

    public String getRoomName() {
        return roomName;
    }

    public Integer getMaxPlayer() {
        return maxPlayer;
    }

    public String getModeName() {
        return modeName;
    }

    public int getStatus() {
        // Unboxes status, so a room detail must have been bound first.
        return status;
    }

    @Override
    public int getWordCount() {
        return wordCount;
    }

    public String getWordCountText() {
        // Appends a fixed suffix to the number, so a word count of 300 gives "300" followed by
        // that suffix.
        return wordCount + "\u5b57";
    }

    @Override
    public boolean isSpectator() {
        return self.wrapper.prepare;
    }

    @Override
    public Player getSelfPlayer() {
        return self.wrapper;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setService(SpellingService service) {
        this.service = service;
    }

    public void clearService() {
        service = null;
    }

    /**
     * A listener that is already present is ignored, so it is notified only once per event.
     */
    public void addListener(QualifyingListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Drops the list when it becomes empty so that the notify methods can skip work with a null
     * check.
     */
    public void removeListener(QualifyingListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    @Override
    public boolean isInRoom() {
        // True only for statuses 1 to 3 (pending, matching, matched); a begun or finished room
        // returns false.
        return status == 1 || status == 2 || status == 3;
    }

    @Override
    public boolean isAllPrepared() {
        // Returns true when there are no players.
        for (Player player : players.values()) {
            if (!player.prepare) {
                return false;
            }
        }
        return true;
    }

    public boolean isFinished() {
        return status == 5;
    }

    @Override
    public void reset() {
        // Starts the service when none is bound, otherwise hides its float window. The timer is
        // restarted for a room restored in status 4, because bindRoomInfo sets that status without
        // calling setStatusBegun.
        ensureService();
        if (status == 4) {
            controller.startTimer();
        }
    }

    @Override
    public boolean isStarted() {
        return status == 4;
    }

    @Override
    public boolean isRunning() {
        return isStarted();
    }

    @Override
    public String getTitle() {
        return currentCode;
    }

    @Override
    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    @Override
    public void attach(SpellingController controller) {
        // Must run before events arrive or before resetState runs, since both rely on the
        // controller and handler set here.
        this.controller = controller;
        handler = BaseApp.getInstance().getHandler();
    }

    @Override
    public void destroy() {
        // Stops the service first, following the dissolved rule, and then drops the observers;
        // listeners stay registered.
        stopServiceIfNeeded();
        if (observers != null) {
            observers.clear();
        }
    }

    // 重设状态
    private void resetState() {
        // No check in this class accepts status 0, so the room reads as not in room, not started
        // and not finished.
        status = 0;
        controller.disconnect();
    }

    @Nullable
    public Player findCampPlayer(String uid) {
        // Looks in the own camp first, then in the opponent camp; a user who is only in the
        // players map is not found here.
        CampPlayer cp = ownCamp.get(uid);
        if (cp == null) {
            cp = opponentCamp.get(uid);
        }
        return cp != null ? cp.wrapper : null;
    }

    @Nullable
    public Player findOrFetchPlayer(String uid) {
        // The "admin" sender is never resolved to a player.
        if ("admin".equals(uid)) {
            return null;
        }
        Player player = findCampPlayer(uid);
        if (player == null) {// 用户不在房间时
            // Falls back to the cached user card and builds a player from it; returns null when
            // neither the camps nor the cache know the id.
            UserCard card = UserCardCache.INSTANCE.getCard(uid);
            if (card != null) {
                player = new Player(card.uid, card.avatar, card.nickname, card.userType, card.userVImage);
            }
        }
        return player;
    }

    /**
     * 查询是否是蓝方队员
     */
    public boolean isBlueCampPlayer(String uid) {
        // Picks the blue map through self's side, so the check works whichever camp the current
        // user is in.
        return (self.isBlue ? ownCamp : opponentCamp).containsKey(uid);
    }

    public void addObserver(SpellingRoomCallback observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(SpellingRoomCallback observer) {
        if (observers != null) {
            observers.remove(observer);
            if (observers.isEmpty()) {
                observers = null;
            }
        }
    }

    @Override
    public void setRoomDetail(SpellingRoomDetailDto data) {
        // Room fields are bound first so that status is known before choosing which maps to build.
        bindRoomInfo(data.userRoom);
        // The current user is treated as blue when their identity is 1.
        self = newCampPlayer(new Player(data.currentUser), data.currentUser.identity == 1);
        // 按创建时间排序
        Collections.sort(data.userList, (o1, o2) -> {
            // Sorts data.userList in place, so the order of the caller's DTO list changes; ties
            // keep their order because Collections.sort is stable.
            if (o1.createTime < o2.createTime) {
                return -1;
            }
            else if (o1.createTime == o2.createTime) {
                return 0;
            }
            else {
                return 1;
            }
        });
        // Status 1 and 2 load only same-camp players; status 3 also loads the match maps; status 4
        // and 5 build the own and opponent camps instead; any other value builds nothing.
        switch (status) {
            case 1:
            case 2: {
                players = new HashMap<>(data.userList.size());
                for (SpellingRoomUserDto user : data.userList) {
                    if (!user.identity.equals(data.currentUser.identity)) {// 只加入同一个阵营的用户
                        continue;
                    }
                    if (user.userUuid.equals(self.wrapper.uid)) {// 相同用户时取self的用户
                        players.put(self.wrapper.uid, self.wrapper);
                    }
                    else {
                        Player player = new Player(user);
                        players.put(player.uid, player);
                    }
                }
            } break;
            case 3: {
                // The match maps are rebuilt from the room's blue and red lists so that
                // handleMatchConfirm can find users after a reload.
                bluePlayers = new HashMap<>(data.userRoom.blueUserList.size());
                for (SpellingRoomUserDto user : data.userRoom.blueUserList) {
                    bluePlayers.put(user.userUuid, user);
                }
                redPlayers = new HashMap<>(data.userRoom.redUserList.size());
                for (SpellingRoomUserDto user : data.userRoom.redUserList) {
                    redPlayers.put(user.userUuid, user);
                }
                players = new HashMap<>(data.userList.size());
                for (SpellingRoomUserDto user : data.userList) {
                    if (!user.identity.equals(data.currentUser.identity)) {// 只加入同一个阵营的用户
                        continue;
                    }
                    if (user.userUuid.equals(self.wrapper.uid)) {// 相同用户时取self的用户
                        players.put(self.wrapper.uid, self.wrapper);
                    }
                    else {
                        Player player = new Player(user);
                        players.put(player.uid, player);
                    }
                }
            } break;
            case 4:
            case 5: {
                // In a begun or finished room only the camp maps are filled, and players keeps its
                // previous value.
                addCampPlayers(data.userList);
            } break;
        }
    }

    private void bindRoomInfo(SpellingRoomDto room) {
        yxRoomNum = room.yxroomNum;
        roomId = room.id;
        roomNum = room.roomNum;
        currentCode = room.currentCode;
        roomName = room.roomName;
        roomDescribe = room.roomDescribe;
        remark = "";
        createTime = room.createTime;
        // The room's updateTime serves as the begin time until a begin event supplies its own.
        beginTime = room.updateTime;
        joinable = true;
        // A room with maxPlayer 5 gets the mode name "5v5".
        modeName = room.maxPlayer + "v" + room.maxPlayer;
        wordCount = room.conditionParameter;
        maxPlayer = room.maxPlayer;
        // 服务端房间状态转为本地状态
        switch (room.status){
            // Server status 0 and 1 map to pending, 2 to begun, 3 to finished, 9 to matching and
            // 10 to matched; other values leave status unchanged. Setting 4 and 5 directly skips
            // the timer start and stop done by setStatusBegun and finishRoom.
            case 0: case 1: setStatusPending(); break;
            case 2: status = 4; break;
            case 3: status = 5; break;
            case 9: setStatusMatching(); break;
            case 10: setStatusMatched(); break;
        }
    }

    private void ensureService() {
        // A null service means none is bound, so the service is started rather than reused.
        if (service == null) {
            BaseService.startServiceCompat(BaseApp.getInstance(), SpellingService.class);
        }
        else {
            service.hideFloatWindow();
        }
    }

    private void stopService() {
        // Stops the service only when an instance has been bound through setService.
        if (service != null) {
            BaseService.stopServiceCompat(BaseApp.getInstance(), SpellingService.class);
        }
    }

    private void stopServiceIfNeeded() {
        // 已被踢出或解散时，只在拼字页面处于栈顶时停止服务
        if (dissolved != null) {
            if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
                stopService();
            }
        }
        else {
            stopService();
        }
    }

    private void refreshService() {
        if (service != null) {
            service.resetFloatWindow();
        }
    }

    private void setStatusPending() {
        status = 1;// 排队中
    }

    private void setStatusMatching() {
        status = 2;// 匹配中
    }

    private void setStatusMatched() {
        status = 3;// 已匹配
    }

    /**
     * Starts the controller timer, so attach must have run; the direct status 4 set in
     * bindRoomInfo skips this.
     */
    private void setStatusBegun() {
        status = 4;// 战局开始
        controller.startTimer();
    }

    private void reportSpellingResult() {
        // Posted to the handler so that the dialog opens on the handler's thread.
        handler.post(() -> SpellingRoomManager.showModeDialog(currentCode, SpellingPatternParam.QUALIFY, null));
    }

    /**
     * Keeps all room data for viewing but stops the timer and the service; status 5 makes
     * isFinished true.
     */
    private void finishRoom() {
        status = 5;
        controller.stopTimer();
        stopService();
    }

    private void addCampPlayers(Collection<SpellingRoomUserDto> userList) {
        // The maps are also set at their declaration; these checks only matter if they were nulled
        // elsewhere.
        if (ownCamp == null) {
            ownCamp = new HashMap<>();
        }
        if (opponentCamp == null) {
            opponentCamp = new HashMap<>();
        }
        for (SpellingRoomUserDto user : userList) {
            if (user.userUuid.equals(self.wrapper.uid)) {// 相同用户时取self的用户
                ownCamp.put(self.wrapper.uid, self);
            }
            else {
                Player player = new Player(user);
                // The owner flag is cleared only in status 3, which bindRoomInfo sets for server
                // status 10.
                if (player.owner && status == 3) {
                    // 匹配时无房主身份
                    player.owner = false;
                }
                if (user.identity.equals(self.getIdentity())) {// 己方加入
                    // A user with self's identity joins the own camp with self's side; any other
                    // identity goes to the opponent camp with the opposite side, so when self is
                    // blue the opponents are marked red.
                    ownCamp.put(player.uid, new CampPlayer(player, self.isBlue));
                }
                else {
                    opponentCamp.put(player.uid, new CampPlayer(player, !self.isBlue));
                }
            }
        }
    }

    private CampPlayer newCampPlayer(Player player, boolean isBlue) {
        return new CampPlayer(player, isBlue);
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void leaveRoom() {
    }

    @Override
    public void onRefresh() {
        // Each listener gets its own post, and onRefresh runs later on the handler thread.
        if (this.listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                });
            }
        }
    }

    @Override
    public void onClose(String reason) {
        // Uses a countdown of 0 and follows the same path as a server abort.
        onStatusChange(0, reason);
    }

    @Override
    public void onStatusChange(int countdown, String reason) {
        // Quits and resets first, then shows the system notification with the given reason, then
        // posts the abort with the countdown to listeners.
        endRoom();
        NotificationHelper.showSpellingNotification("\u62fc\u5b57\u5173\u95ed", "\u5f53\u524d\u8bbe\u5907\u62fc\u5b57\u670d\u52a1\u5173\u95ed", reason);
        notifyAbort(countdown, reason);
    }

    public boolean isSelf(@NonNull Player player) {
        // Returns false before setRoomDetail instead of failing, and compares players with
        // Player.equals.
        return self != null && self.wrapper.equals(player);
    }

    public void resetEventCount() {
        eventCount = 0;
    }

    public void resetRoom() {
        resetState();
    }

    public void endRoom() {
        // Quits through the manager before resetState disconnects the controller.
        SpellingRoomManager.quitRoom(currentCode);
        resetState();
    }

    public long getCreateTime() {
        // Unboxes createTime, so a room must be bound first.
        return createTime;
    }

    public List<SpellingRoomUserDto> getBluePlayers() {
        // bluePlayers stays null until a successful match result or a status-3 snapshot, so this
        // needs one of those first; the same applies to getRedPlayers.
        return new ArrayList<>(bluePlayers.values());
    }

    public List<SpellingRoomUserDto> getRedPlayers() {
        return new ArrayList<>(redPlayers.values());
    }

    @Override
    public void onRoomUpdate(SpellingMessage message) {
        // A message with an event is applied before observers see it, so observers read the
        // updated state. eventCount is bumped here only for plain messages; for events it is
        // bumped inside handleSpellingEvent, for types 10 and 52 only.
        if (message.hasEvent()) {
            SpellingEvent event = message.getEvent(SpellingEvent.class);
            handleSpellingEvent(event);
            // 通知观察者
            notifyObservers(message);
        }
        else {
            // 通知观察者
            notifyObservers(message);
            eventCount++;
            // 刷新浮窗
            refreshService();
        }
    }

    private void notifyObservers(SpellingMessage message) {
        // Observers are called directly on the caller's thread, unlike listeners, whose callbacks
        // are posted.
        if (CollectionUtils.isCollectionNotEmpty(observers)) {
            for (SpellingRoomCallback observer : observers) {
                observer.onDataLoaded(message);
            }
        }
    }

    private void handleSpellingEvent(SpellingEvent event) {
        // Each type code is cast to its event class; unknown types are ignored, and only enter
        // (10) and mention (52) count toward eventCount.
        switch (event.getType()) {
            case 10: handleEnter((SpellingEventEnter) event); eventCount++; break;
            case 11: handleLeave((SpellingEventLeave) event); break;
            case 12: handlePrepare((SpellingEventPrepare) event); break;
            case 13: handleBegin((SpellingEventBegin) event); break;
            case 16: handleKickOut((SpellingEventKickOut) event); break;
            case 18: handleFinish((SpellingEventFinish) event); break;
            case 19: handleOvertime((SpellingEventOvertime) event); break;
            case 20: handleAbort((SpellingEventAbort) event); break;
            case 21: handleUrgePlay((SpellingEventUrgePlay) event); break;
            case 52 /* AT */: handleAtMessage((CustomAtTxt) event); eventCount++; break;
            case 67: handleMatchAction((SpellingEventQualifyingMatchAction) event); break;
            case 68: handleMatchResult((SpellingEventQualifyingMatchResult) event); break;
            case 69: handleMatchConfirm((SpellingEventQualifyingMatchConfirm) event); break;
            case 70: handleMatchConfirmResult((SpellingEventQualifyingMatchConfirmResult) event); break;
        }
    }

    private void handleAtMessage(CustomAtTxt msg) {
        // Only a mention of the current user's id triggers onMentioned, and only once even if that
        // id is listed twice.
        UserAt[] lst = ChatMessageHelper.parseUserAts(msg.userAtList);
        if (lst != null) {
            for (UserAt data : lst) {
                if (data.getId().equals(self.wrapper.uid)) {
                    onMentioned();
                    break;
                }
            }
        }
    }

    private void handleEnter(SpellingEventEnter event) {
        // A repeated enter for a known user is ignored, so no duplicate type 1 place change is
        // sent.
        if (!players.containsKey(event.user.userUuid)) {
            Player player = new Player(event);
            players.put(player.uid, player);
            notifyPlaceChange(1, player);
        }
    }

    private void handleLeave(SpellingEventLeave event) {
        Player player = players.get(event.userId);// 只有本房间出现才管
        if (player != null) {
            // A leave event for the current user is ignored here.
            if (!isSelf(player)) {
                players.remove(player.uid);
                // The leaver is removed and reported as type 2 before any owner change.
                notifyPlaceChange(2, player);
                if (player.owner) {// 队长离开时指派新队长，没有就解散
                    // With an ownerId, the new owner is promoted, forced to prepared and reported
                    // as type -1, and nothing happens if that id is not in the map; without an
                    // ownerId, the room is dissolved and reset.
                    if (event.ownerId != null) {
                        Player nPlayer = players.get(event.ownerId);
                        if (nPlayer != null) {
                            nPlayer.owner = true;
                            nPlayer.prepare = true;// 变成房主后变成准备
                            notifyPlaceChange(-1, nPlayer);
                        }
                    }
                    else {
                        onDissolve();// 解散房间
                        resetState();
                    }
                }
            }
        }
    }

    private void handlePrepare(SpellingEventPrepare event) {
        if (event.isAll()) {// 全员状态改变
            for (Player player : players.values()) {
                if (player.owner) {// 房主永远是准备状态
                    player.prepare = true;
                }
                else {
                    player.prepare = event.isPrepare;
                }
            }
            // One type 0 notification with a null player covers the whole batch.
            notifyPlaceChange(0, null);
        }
        else {
            Player player = players.get(event.userId);// 只有本房间出现才管
            if (player != null) {
                if (player.owner) {// 房主永远是准备状态
                    player.prepare = true;
                }
                else {
                    // Owners are forced to prepared without a notification; other players get the
                    // event's flag and a type 3 notification.
                    player.prepare = event.isPrepare;
                    notifyPlaceChange(3, player);
                }
            }
        }
    }

    private void handleBegin(SpellingEventBegin event) {
        // Replaces the begin time bound from updateTime before the timer starts.
        beginTime = event.beginTime;
        setStatusBegun();
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingBegin();
                    }
                });
            }
        }
    }

    private void handleFinish(SpellingEventFinish event) {
        // The branch depends on whether SpellingActivity is on top of the activity stack at this
        // moment.
        if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
            // 在拼字页面时保留房间状态，允许查看
            finishRoom();
        }
        else {
            // Otherwise the room is quit and reset to status 0.
            endRoom();
        }
        // The result dialog is posted in both branches.
        reportSpellingResult();
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingFinish();
                    }
                });
            }
        }
    }

    private void handleOvertime(SpellingEventOvertime event) {
        // Unlike finish, overtime always quits and resets the room before showing the result
        // dialog.
        endRoom();
        reportSpellingResult();
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingOvertime();
                    }
                });
            }
        }
    }

    private void handleAbort(SpellingEventAbort event) {
        String reason;
        // Event type 1 picks the first fixed reason text and any other type picks the second; the
        // server countdown is passed on unchanged.
        if (event.type == 1) {
            reason = "\u56e0\u957f\u65f6\u95f4\u5185\u672a\u5f00\u59cb\u62fc\u5b57\uff0c\u7cfb\u7edf\u5df2\u5f3a\u5236\u5173\u95ed\u8be5\u623f\u95f4";
        }
        else {
            reason = "\u7cfb\u7edf\u5df2\u5f3a\u5236\u5173\u95ed\u623f\u95f4";
        }
        onStatusChange(event.countdown, reason);
    }

    private void handleUrgePlay(SpellingEventUrgePlay event) {
        if (self.wrapper.owner) {// 只有房主处理
            onUrgePlay();
        }
    }

    private void handleKickOut(SpellingEventKickOut event) {
        // 只处理己方阵营
        CampPlayer member = ownCamp.get(event.userId);
        // Only the own camp is checked, so kick-out events for opponents are ignored.
        if (member != null) {
            if (isSelf(member.wrapper)) {// 自己被踢了
                // onKitOut sets dissolved before resetState, so a later stopServiceIfNeeded
                // follows the top-activity rule.
                onKitOut();
                resetState();
            }
            else {
                // Listeners get type 2 before the entry leaves ownCamp; the players map is left
                // unchanged.
                notifyPlaceChange(2, member.wrapper);
                ownCamp.remove(member.wrapper.uid);
            }
        }
    }

    private void handleMatchAction(SpellingEventQualifyingMatchAction event) {
        // Action 1 moves the room to matching and any other value moves it back to pending, both
        // through notifyMatchAction.
        notifyMatchAction(event.action == 1, null);
    }

    private void handleMatchResult(SpellingEventQualifyingMatchResult event) {
        // On success both maps are rebuilt from the event's lists and status becomes 3; on failure
        // status returns to 1 and the old maps stay.
        if (event.success) {
            bluePlayers = new HashMap<>(event.bluePlayers.size());
            for (SpellingRoomUserDto user : event.bluePlayers) {
                bluePlayers.put(user.userUuid, user);
            }
            redPlayers = new HashMap<>(event.redPlayers.size());
            for (SpellingRoomUserDto user : event.redPlayers) {
                redPlayers.put(user.userUuid, user);
            }
            setStatusMatched();
        }
        else {
            setStatusPending();
        }
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMatchResult(event.success, event.error);
                    }
                });
            }
        }
    }

    private void handleMatchConfirm(SpellingEventQualifyingMatchConfirm event) {
        // Identity 1 selects the blue map and anything else the red map; a user missing from the
        // selected map is ignored.
        boolean isBlue = event.identity == 1;
        SpellingRoomUserDto user = isBlue ? bluePlayers.get(event.userId) : redPlayers.get(event.userId);
        if (user != null) {
            // Marks the DTO held in the map, so getBluePlayers and getRedPlayers show the
            // confirmation.
            user.isConfirm = true;
            if (listeners != null) {
                for (QualifyingListener listener : listeners) {
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onMatchConfirm(isBlue, user.userUuid);
                        }
                    });
                }
            }
        }
    }

    private void handleMatchConfirmResult(SpellingEventQualifyingMatchConfirmResult event) {
        if (event.success) {
            // A success that lists illegal users means some players did not confirm; an empty list
            // means every player confirmed.
            if (CollectionUtils.isCollectionNotEmpty(event.illegalUsers)) {
                boolean teammateRemoved = false;
                for (SpellingRoomUserDto user : event.illegalUsers) {
                    // 没有确认就绪
                    if (self.wrapper.uid.equals(user.userUuid)) {
                        // 自己被踢了
                        onKickedOut();
                        // Returns at once, so no other illegal user is processed and no match
                        // action is sent.
                        return;
                    }
                    // 同队的人
                    else if (user.identity.intValue() == self.getIdentity()) {
                        // Illegal users with self's identity leave the players map; illegal
                        // opponents are skipped.
                        teammateRemoved = true;
                        players.remove(user.userUuid);
                    }
                }
                // If a teammate was removed the room goes back to pending; if only opponents
                // failed, the room returns to matching with the fixed retry text.
                if (teammateRemoved) {
                    notifyMatchAction(false, null);
                }
                else {
                    notifyMatchAction(true, "\u6709\u73a9\u5bb6\u672a\u51c6\u5907\uff0c\u91cd\u6392\u4e2d");
                    if (self.wrapper.owner) {// 房主
                        onOwnerUnready();
                    }
                }
            }
            else {// 全部确认就绪
                // Binds the new room first, so status comes from its server status before
                // addCampPlayers checks it for status 3.
                bindRoomInfo(event.roomInfo);
                // Both match maps go into the camps; existing entries are kept and overwritten by
                // user id.
                addCampPlayers(bluePlayers.values());
                addCampPlayers(redPlayers.values());
                try {
                    // A failed switch is printed and the confirm result is reported as a failure.
                    controller.switchRoom(event.roomInfo.yxroomNum);
                    notifyMatchConfirmResult(true, null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    setStatusPending();
                    notifyMatchConfirmResult(false, e.getMessage());
                }
            }
        }
        else {
            // A failed confirm result sends the room back to pending and passes the server error
            // on.
            setStatusPending();
            notifyMatchConfirmResult(false, event.error);
        }
    }

    /**
     * @param type -1.房主变更，0.全员状态变化，1.进入队伍，2.离开队伍，3.准备状态变化
     */
    private void notifyPlaceChange(int type, Player player) {
        // Each listener gets its own post carrying the same player reference, which may change
        // before the post runs.
        if (listeners == null) return;
        for (QualifyingListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onPlaceChange(type, player);
                }
            });
        }
    }

    private void notifyAbort(int countdown, String reason) {
        if (listeners == null) return;
        for (QualifyingListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingAbort(countdown, reason);
                }
            });
        }
    }

    private void notifyMatchAction(boolean success, String reason) {
        // Status changes before the listener posts, so a listener that reads getStatus sees the
        // new value.
        if (success) {
            setStatusMatching();
        }
        else {
            setStatusPending();
        }
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMatchAction(success, reason);
                    }
                });
            }
        }
    }

    private void notifyMatchConfirmResult(boolean success, String error) {
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMatchConfirmResult(success, error);
                    }
                });
            }
        }
    }

    // 自己被踢出
    private void onKitOut() {
        // Set before the listener check, so it holds even when there are no listeners.
        dissolved = true;
        if (listeners == null) return;
        for (QualifyingListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingKitOut();
                }
            });
        }
    }

    // 自己未确认就绪被踢出队伍
    private void onKickedOut() {
        // Resets before posting, so listeners see status 0.
        resetState();
        // Listener callbacks are queued before the tip dialog, which is posted with a 100 ms delay
        // and shows a fixed title and body.
        if (listeners != null) {
            for (QualifyingListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMatchKickout();
                    }
                });
            }
        }
        // 延迟弹出提示
        handler.postDelayed(() -> TipsDialog.newInstanceDefault("\u5df2\u88ab\u8e22\u51fa\u961f\u4f0d",
                "\u7531\u4e8e\u60a8\u6392\u4f4d\u8d5b\u672a\u786e\u8ba4\u5c31\u7eea\uff0c\u5df2\u88ab\u8e22\u51fa\u961f\u4f0d\uff0c\u4e143\u5206\u949f\u5185\u65e0\u6cd5\u518d\u6b21\u53c2\u4e0e\u6392\u4f4d\u8d5b\u5339\u914d")
                .showDefault(), 100L);
    }

    private void onDissolve() {
        // Like onKitOut, this marks the room dissolved even when there are no listeners.
        dissolved = true;
        if (listeners == null) return;
        for (QualifyingListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingDissolve();
                }
            });
        }
    }

    private void onUrgePlay() {
        if (listeners == null) return;
        for (QualifyingListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onUrgePlay();
                }
            });
        }
    }

    private void onOwnerUnready() {
    }

    private void onMentioned() {
        // Only a bound service is refreshed; without one the mention has no visible effect here.
        if (service != null) {
            service.refreshFloatWindow();
        }
    }
}
