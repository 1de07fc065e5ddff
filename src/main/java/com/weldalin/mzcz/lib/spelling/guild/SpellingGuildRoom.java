/*
 * Keeps the client-side state of a guild match room and turns room messages into state changes and
 * callbacks. setRoomDetail builds the room info, the current user and both guilds from a snapshot.
 * onRoomUpdate then routes each event through dispatchEvent to a handler. The handler edits
 * players, moves the local status between waiting, matching, started and finished, and posts
 * callbacks to the registered GuildListeners on the handler set by attach. attach must run before
 * any event, and most getters dereference selfPlayer and the guilds, so they need setRoomDetail
 * first. Match listeners get the raw messages, and the attached SpellingService, when set, is used
 * for float-window refreshes and service start/stop.
 */
package com.weldalin.mzcz.lib.spelling.guild;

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
import com.weldalin.mzcz.data.bean.doo.SpellingEventGuildMatchAction;
import com.weldalin.mzcz.data.bean.doo.SpellingEventGuildMatchResult;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKickOut;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventOvertime;
import com.weldalin.mzcz.data.bean.doo.SpellingEventPrepare;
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
import com.weldalin.mzcz.widget.discuss.UserAt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公会赛，房间数据
 */
public class SpellingGuildRoom implements SpellingRoomController {

    /**
     * Set by attach from the app-wide handler. Every listener notification and the result dialog
     * are posted through it.
     */
    private Handler handler; // 主线程回调
    private SpellingController presenter;

    /**
     * 房间状态缓存值
     * @see SpellingGuildStatus
     */
    @SpellingGuildStatus
    private Integer status;
    /** 当前局号 */
    private String currentCode;
    /** 消息计数 */
    private int eventCount;

    // -----------------------------------------------------
    // 房间信息
    private String yxRoomNum;
    private String roomId;
    private String roomNumber;
    private String roomName;
    private String roomDescribe;
    private String info;
    private String scaleText; // 规模
    /**
     * 目标字数
     */
    private Integer conditionValue;
    /**
     * 人数上限
     */
    private Integer maxPlayer;
    private Long createTime;
    private Long updateTime;

    // -----------------------------------------------------
    // 上阵信息
    private CampPlayer selfPlayer;  // 自己
    /**
     * Opponent players come from snapshot users whose identity differs from the current user's,
     * and from a successful match result.
     */
    private GuildState myGuild;     // 我的公会
    private GuildState opponentGuild;   // 对方公会

    // -----------------------------------------------------
    // 是否房间已解散、踢出
    private Boolean dissolved;

    // -----------------------------------------------------
    // 监听器，多个用 List 保存
    private List<GuildListener> listeners;
    private List<SpellingRoomCallback> matchListeners;

    private SpellingService spellingService;

    // ################################ 操作函数 ################################
    public GuildState getBlueGuild() {
        // If the current user is blue, my guild is blue; otherwise the opponent is.
        return selfPlayer.isBlue ? myGuild : opponentGuild;
    }

    public long getCreateTime() {
        return createTime;
    }

    public GuildState getOpponentGuild() {
        return opponentGuild;
    }

    public GuildState getMyGuild() {
        return myGuild;
    }

    public String getPlayerCountText() {
        // Counts only my guild; for example, 3 players with a limit of 5 gives "3/5".
        return myGuild.getPlayerList().size() + "/" + maxPlayer;
    }

    public List<Player> getMyPlayers() {
        return myGuild.getPlayerList();
    }

    public GuildState getRedGuild() {
        return selfPlayer.isBlue ? opponentGuild : myGuild;
    }

    public String getDescription() {
        // Joins the description, pattern name, scale and target with Chinese commas; for example,
        // scale "5v5" and target "500字" become "...，规模5v5，目标500字".
        return roomDescribe + "，" + getPatternParam().getName() + "，" + "规模" + scaleText + "，" + "目标" + getConditionText();
    }

    public String getInfo() {
        return info;
    }

    public String getRoomName() {
        return roomName;
    }

    public Integer getPlayerLimit() {
        return maxPlayer;
    }

    public String getScaleText() {
        return scaleText;
    }

    /**
     * 房间状态
     */
    public int getStatus() {
        // Local values used in this class: 0 after a reset, 1 waiting in the room, 2 matching, 3
        // spelling, 4 finished.
        return status;
    }

    public String getConditionText() {
        return conditionValue + "字";
    }

    public int getEventCount() {
        return eventCount;
    }

    public Boolean isBlueCamp() {
        return selfPlayer.isBlue;
    }

    public void clearService() {
        spellingService = null;
    }

    public void addListener(GuildListener listener) {
        // The list is created lazily, and an instance already present is not added twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GuildListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            // An empty list is dropped to null, so the notify methods can skip with a single null
            // check.
            if (listeners.isEmpty()) {
                listeners = null;
            }
        }
    }

    @Override
    @SpellingMode
    public int getMode() {
        return 2;
    }

    @Override
    public SpellingPatternParam getPatternParam() {
        return SpellingPatternParam.GUILD;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public boolean isOwner() {
        return selfPlayer.wrapper.owner;
    }

    @Override
    public boolean isSpectator() {
        return isPrepared();
    }

    public boolean isPrepared() {
        return selfPlayer.wrapper.prepare;
    }

    @Override
    public boolean isAllPrepared() {
        // A room that is not full is never all prepared; for example, 4 players with maxPlayer 5
        // returns false before any flag is checked.
        if (myGuild.getPlayerList().size() < maxPlayer) {
            return false;
        }
        for (Player player : myGuild.getPlayerList()) {
            if (!player.prepare) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getWordCount() {
        return conditionValue;
    }

    @Override
    public boolean isInRoom() {
        // Both waiting (1) and matching (2) count as being in the room; started (3) does not.
        return  status == 1 || status == 2;
    }

    @Override
    public void reset() {
        // Starts the service if none is attached, otherwise hides its float window. The timer
        // restarts only while spelling is running.
        startService();
        if (status == 3) { // 游戏中重新计时
            presenter.startTimer();
        }
    }

    public boolean isFinished() {
        return status == 4;
    }

    @Override
    public String getRoomNum() {
        return roomNumber;
    }

    @Override
    public Player getSelfPlayer() {
        return selfPlayer.wrapper;
    }

    @Override
    public String getCurrentCode() {
        return currentCode;
    }

    @Override
    public String getUserId() {
        return yxRoomNum;
    }

    public int getMaxPlayer() {
        return maxPlayer;
    }

    @Override
    public int getRemainingTime() {
        // Counts the players in my guild whose prepare flag is set; for example, 3 prepared out of
        // 5 returns 3.
        int diff = 0;
        for (Player wrapper : myGuild.getPlayerList()) {
            if (wrapper.prepare) {
                diff++;
            }
        }
        return diff;
    }

    @Override
    public void destroy() {
        // Stops the service according to the dissolved flag and the top activity, then drops all
        // match listeners.
        leaveRoom2();
        if (matchListeners != null) {
            matchListeners.clear();
        }
    }

    @Override
    public void onRefresh() {
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                // Each listener gets its own posted runnable, so the callbacks run later on the
                // handler's thread rather than inside this call.
                handler.post(() -> {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                });
            }
        }
    }

    public void resetEventCount() {
        eventCount = 0;
    }

    public void closeRoom() {
        resetRoom();
    }

    public void leaveRoom() {
        // Quits by the current game code first, then resetRoom sets status 0 and disconnects the
        // presenter.
        SpellingRoomManager.quitRoom(currentCode);
        resetRoom();
    }

    public int getPlayerCount() {
        return myGuild.getPlayerList().size();
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * 判断用户是否在蓝方阵营中
     */
    public boolean containsPlayer(String userUuid) {
        // Only the blue guild is checked, so a member of the red guild returns false.
        return getBlueGuild().getPlayerMap().containsKey(userUuid);
    }

    /**
     * @return 根据用户 uuid 获取 Player，不在房间时从用户卡片创建
     */
    @Nullable
    public Player findPlayer(String userUuid) {
        // The "admin" id never maps to a player, not even from the card cache.
        if ("admin".equals(userUuid)) return null;

        Player player = getRoomPlayer(userUuid);
        if (player == null) {
            // Falls back to the cached user card for users who are not seated; the result is null
            // if there is no card either.
            UserCard card = UserCardCache.INSTANCE.getCard(userUuid);
            if (card != null) {
                player = new Player(card.uid, card.avatar, card.nickname, card.userType, card.userVImage);
            }
        }
        return player;
    }

    /**
     * @return 根据用户 uuid 获取房间中的 Player
     */
    @Nullable
    public Player getRoomPlayer(String userUuid) {
        // My guild is searched first, then the opponent guild.
        CampPlayer player = myGuild.getPlayerMap().get(userUuid);
        if (player == null) {
            player = opponentGuild.getPlayerMap().get(userUuid);
        }
        return player == null ? null : player.wrapper;
    }

    public void addMatchListener(SpellingRoomCallback listener) {
        if (matchListeners == null) {
            matchListeners = new ArrayList<>();
        }
        if (!matchListeners.contains(listener)) {
            matchListeners.add(listener);
        }
    }

    public void removeMatchListener(SpellingRoomCallback listener) {
        if (matchListeners != null) {
            matchListeners.remove(listener);
            if (matchListeners.isEmpty()) {
                matchListeners = null;
            }
        }
    }

    // ################################ Presenter ################################
    @Override
    public void attach(SpellingController presenter) {
        this.presenter = presenter;
        handler = BaseApp.getInstance().getHandler();
    }

    @Override
    public void setRoomDetail(SpellingRoomDetailDto data) {
        // 房间
        applyRoomInfo(data.userRoom);
        // 自己
        boolean campBlue = data.currentUser.identity == 1;
        // Identity 1 marks the blue camp, which is the same rule handleMatchResult uses for
        // opponent users.
        selfPlayer = wrapCampPlayer(new Player(data.currentUser), campBlue);
        // 队
        myGuild = new GuildState();
        myGuild.applyGuildInfo(data.userRoom.myUnionInfo);
        opponentGuild = new GuildState();
        opponentGuild.applyGuildInfo(data.userRoom.beMatchedUnionInfo);
        // 组队成员，按加入时间排序
        Collections.sort(data.userList, (u1, u2) -> {
            long time1 = u1.createTime;
            long time2 = u2.createTime;
            // Sorts ascending by createTime, so both guild maps keep join order; for example,
            // times 200 and 100 become 100, 200.
            return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
        });
        for (SpellingRoomUserDto user : data.userList) {
            // The current user is stored as the selfPlayer object itself, so a later setCampBlue
            // on myGuild also changes isBlueCamp().
            if (user.userUuid.equals(selfPlayer.wrapper.uid)) { // 存在于我的公会中
                myGuild.addPlayer(selfPlayer);
                continue;
            }
            Player player = new Player(user);
            // 比赛中不保留其他人的房主身份
            if (player.owner && status == 3) {
                // status was just set by applyRoomInfo, where server status 2 maps to 3, so other
                // players' owner flags are dropped only when the snapshot shows spelling in
                // progress.
                player.owner = false;
            }
            // Users with the current user's identity join my guild in my camp; all others join the
            // opponent guild in the other camp.
            if (user.identity.equals(data.currentUser.identity)) {
                myGuild.addPlayer(wrapCampPlayer(player, campBlue));
            }else {
                opponentGuild.addPlayer(wrapCampPlayer(player, !campBlue));
            }
        }
    }

    private void dispatchToMatchListeners(SpellingMessage message) {
        // Match listeners get every message, whether or not it carries an event.
        if (CollectionUtils.isCollectionNotEmpty(matchListeners)) {
            for (SpellingRoomCallback listener : matchListeners) {
                listener.onDataLoaded(message);
            }
        }
    }

    @Override
    public boolean isStarted() {
        return status == 3;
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
    public void onRoomUpdate(SpellingMessage message) {
        // Events are applied to local state before match listeners see the message. Plain messages
        // are forwarded first, then counted, and then the float window is reset.
        if (message.hasEvent()) {
            dispatchEvent((SpellingEvent) message.getEvent(SpellingEvent.class));
            dispatchToMatchListeners(message);
        }else {
            dispatchToMatchListeners(message);
            // eventCount rises for plain messages here, and for enter (10) and @ (52) events in
            // dispatchEvent.
            eventCount++;
            refreshSpelling();
        }
    }

    @Override
    public void onClose(String code) {
        // A close reuses the status-change path with countdown 0 and the code as the message.
        onStatusChange(0, code);
    }

    @Override
    public void onStatusChange(int countdown, String timeoutMessage) {
        // Leaves the room first, then shows the system notification, then tells listeners about
        // the abort.
        leaveRoom();
        NotificationHelper.showSpellingNotification("拼字关闭", "当前设备拼字服务关闭", timeoutMessage);
        notifyAbort(countdown, timeoutMessage);
    }

    public boolean isSelf(@NonNull Player other) {
        return selfPlayer != null && selfPlayer.wrapper.equals(other);
    }

    public void setService(SpellingService spellingService) {
        this.spellingService = spellingService;
    }

    private void dispatchEvent(SpellingEvent event) {
        // Event types not listed here are ignored.
        switch (event.getType()) {
            case 21: // 催拼
                handleUrgePlay((SpellingEventUrgePlay) event);
                break;
            case 18: // 拼字结束
                handleFinish((SpellingEventFinish) event);
                break;
            case 19: // 拼字超时
                handleOvertime((SpellingEventOvertime) event);
                break;
            case 20: // 拼字被迫结束
                handleAbort((SpellingEventAbort) event);
                break;
            case 10: // 某人加入
                handleEnter((SpellingEventEnter) event);
                eventCount++;
                break;
            case 11: // 某人离开
                handleLeave((SpellingEventLeave) event);
                break;
            case 12: // 某人准备好
                handlePrepare((SpellingEventPrepare) event);
                break;
            case 13: // 房间开始（拼字开始）
                handleBegin((SpellingEventBegin) event);
                break;
            case 16: // 踢出房间
                handleKickOut((SpellingEventKickOut) event);
                break;
            case 52: // @某人
                handleAtMessage((CustomAtTxt) event);
                eventCount++;
                break;
            case 65:
                handleMatchAction((SpellingEventGuildMatchAction) event);
                break;
            case 66:
                handleMatchResult((SpellingEventGuildMatchResult) event);
                break;
        }
    }

    private void handleAtMessage(CustomAtTxt atTxt) {
        UserAt[] users = ChatMessageHelper.parseUserAts(atTxt.userAtList);
        if (users != null) {
            for (UserAt user : users) {
                // Returns on the first match, so the float window is refreshed at most once per
                // message.
                if (user.getId().equals(selfPlayer.wrapper.uid)) {
                    notifyMentioned();
                    return; // 通知一次即可
                }
            }
        }
    }

    private void handleEnter(SpellingEventEnter event) {
        // A repeated enter for a seated uid neither replaces the player nor notifies.
        if (!myGuild.getPlayerMap().containsKey(event.user.userUuid)) { // 已存在则不通知，防止重复
            // New members always join my guild in my camp.
            CampPlayer player = wrapCampPlayer(new Player(event), isBlueCamp());
            myGuild.addPlayer(player);
            notifyPlaceChange(1, player.wrapper);
        }
    }

    private void handleLeave(SpellingEventLeave event) {
        CampPlayer player = myGuild.getPlayerMap().get(event.userId);
        // A leave event for the current user, or for an unknown uid, changes nothing.
        if (player != null && !isSelf(player.wrapper)) {
            myGuild.getPlayerMap().remove(player.wrapper.uid);
            notifyPlaceChange(2, player.wrapper);
            // 离开的人是房主时，转移房主或关闭房间
            if (player.wrapper.owner) {
                CampPlayer nextOwner;
                // A missing ownerId means the room is closed. notifyDissolved sets dissolved,
                // which changes how leaveRoom2 stops the service.
                if (event.ownerId == null) { // 关闭房间
                    notifyDissolved();
                    resetRoom();
                }else if ((nextOwner = myGuild.getPlayerMap().get(event.ownerId)) != null) {
                    nextOwner.wrapper.owner = true;
                    // The new owner is also marked prepared, matching the rule that owners are
                    // always prepared.
                    nextOwner.wrapper.prepare = true;
                    // Type -1 reports an owner transfer. Other types used here are 0 all-prepare,
                    // 1 enter, 2 leave or kick, and 3 single prepare.
                    notifyPlaceChange(-1, nextOwner.wrapper);
                }
            }
        }
    }

    private void handlePrepare(SpellingEventPrepare event) {
        if (event.isAll()) { // all
            // Bulk prepare sets every non-owner to the event value and keeps owners prepared, then
            // sends one type-0 change with no player.
            for (Player player : myGuild.getPlayerList()) {
                if (player.owner) { // 房主一直是准备状态
                    player.prepare = true;
                    continue;
                }
                player.prepare = event.isPrepare;
            }
            notifyPlaceChange(0, (Player) null);
        }else { // one
            CampPlayer player = myGuild.getPlayerMap().get(event.userId);
            if (player != null) {
                // An owner's flag is forced true and no change is reported.
                if (!player.wrapper.owner) {
                    player.wrapper.prepare = event.isPrepare;
                    notifyPlaceChange(3, player.wrapper);
                }else {
                    player.wrapper.prepare = true;
                }
            }
        }
    }

    private void handleUrgePlay(SpellingEventUrgePlay event) {
        // Urge events only reach the UI when the current user is the owner.
        if (selfPlayer.wrapper.owner) {
            notifyUrgePlay();
        }
    }

    private void handleKickOut(SpellingEventKickOut event) {
        CampPlayer player = myGuild.getPlayerMap().get(event.userId);
        if (player != null) {
            // Kicking the current user resets the whole room. Kicking another member notifies
            // listeners and removes that member from my guild.
            if (isSelf(player.wrapper)) {
                notifyKickedOut();
                resetRoom();
            }else {
                notifyPlaceChange(2, player.wrapper);
                myGuild.getPlayerMap().remove(player.wrapper.uid);
            }
        }
    }

    private void handleMatchAction(SpellingEventGuildMatchAction event) {
        // Action 1 enters matching (status 2) and action 2 returns to waiting (status 1).
        if (event.action == 1) {
            enterMatching();
        }else if (event.action == 2) {
            enterMatchFailed();
        }else {
            // Any other action changes no status and sends no callback.
            return;
        }
        // 通知 UI
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        // true tells the UI that matching started; false tells it that matching
                        // failed.
                        listener.onMatchAction(event.action == 1);
                    }
                });
            }
        }
    }

    private void handleMatchResult(SpellingEventGuildMatchResult event) {
        if (event.success) { // 匹配成功
            // Room info is replaced by the match room, and status is remapped from that room's
            // server status.
            applyRoomInfo(event.roomInfo);
            opponentGuild.applyMatchResult(event);
            for (SpellingRoomUserDto user : event.guildUsers) {
                Player player = new Player(user);
                // Opponent players never keep the owner flag.
                if (player.owner) {
                    player.owner = false;
                }
                boolean isBlue = user.identity == 1; // 红蓝队
                opponentGuild.addPlayer(wrapCampPlayer(player, isBlue));
                if (isBlueCamp() == isBlue) { // 阵营相同时，我方改为另一阵营
                    myGuild.setCampBlue(!isBlue);
                }
            }
            // No one in my guild stays owner once matched.
            for (CampPlayer player : myGuild.getPlayerMap().values()) { // 取消房主身份
                if (player.wrapper.owner) {
                    player.wrapper.owner = false;
                }
            }
            // 切换到比赛房间
            try {
                // A failed switch is passed to presenter.onError; the listeners below are still
                // told the match succeeded.
                presenter.switchRoom(event.roomInfo.yxroomNum);
            } catch (Exception e) {
                e.printStackTrace();
                presenter.onError(e);
            }
        }else { // 匹配失败
            enterMatchFailed();
        }
        // 通知 UI
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onMatchResult(event.success, event.error);
                    }
                });
            }
        }
    }

    private void handleBegin(SpellingEventBegin event) {
        updateTime = event.beginTime;
        enterBegun();
        // 通知 UI
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingBegin();
                    }
                });
            }
        }
    }

    private void handleFinish(SpellingEventFinish event) {
        // If the spelling screen is on top, the room stays with status 4 and the service is
        // stopped; otherwise the room is left and reset to 0.
        if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
            finishMatch();
        }else {
            leaveRoom(); // 离开房间
        }
        // The result dialog is posted after the state change, whichever branch ran.
        showSpellingResult();
        // 通知 UI
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingFinish();
                    }
                });
            }
        }
    }

    private void handleOvertime(SpellingEventOvertime event) {
        // Overtime always leaves the room, whatever screen is showing.
        leaveRoom(); // 离开房间
        showSpellingResult();
        // 通知 UI
        if (listeners != null) {
            for (GuildListener listener : listeners) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.onSpellingOvertime();
                    }
                });
            }
        }
    }

    private void handleAbort(SpellingEventAbort event) {
        String message;
        // Type 1 means the room closed because spelling did not start in time; every other type
        // gets the generic message.
        if (event.type == 1) {
            message = "因长时间内未开始拼字，系统已强制关闭该房间";
        }else {
            message = "系统已强制关闭房间";
        }
        notifyAbort(event.countdown, message);
    }

    // #############################################################################

    // 房间信息
    private void applyRoomInfo(SpellingRoomDto data) {
        yxRoomNum = data.yxroomNum;
        roomId = data.id;
        roomNumber = data.roomNum;
        currentCode = data.currentCode;
        roomName = data.roomName;
        roomDescribe = data.roomDescribe;
        // info is always reset to an empty string here.
        info = "";
        createTime = data.createTime;
        updateTime = data.updateTime;
        // Server status 2 halves the count per side; for example, maxPlayer 10 gives "5v5", and
        // otherwise it gives "10v10".
        if (data.status == 2) {
            scaleText = data.maxPlayer / 2 + "v" + data.maxPlayer / 2;
        }else {
            scaleText = data.maxPlayer + "v" + data.maxPlayer;
        }
        conditionValue = data.conditionParameter;
        maxPlayer = data.maxPlayer;
        // Server 0/1 map to 1, 2 to 3, 3 to 4 and 9 to 2. Any other value leaves status unchanged.
        switch (data.status) {
            case 0:
            case 1:
                status = 1;
                break;
            case 2:
                status = 3;
                break;
            case 3:
                status = 4;
                break;
            case 9:
                status = 2;
                break;
        }
    }

    private void notifyDissolved() {
        // dissolved is set before the null check, so it is recorded even when no listener is
        // registered.
        dissolved = true;
        if (listeners == null) return;
        for (GuildListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingDissolve();
                }
            });
        }
    }

    private void notifyKickedOut() {
        dissolved = true;
        if (listeners == null) return;
        for (GuildListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingKitOut();
                }
            });
        }
    }

    private void notifyUrgePlay() {
        if (listeners == null) return;
        for (GuildListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onUrgePlay();
                }
            });
        }
    }

    private void notifyAbort(int countdown, String timeoutMessage) {
        if (listeners == null) return;
        for (GuildListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onSpellingAbort(countdown, timeoutMessage);
                }
            });
        }
    }

    private void notifyMentioned() {
        // A mention only refreshes the float window, and only while a service is attached.
        if (spellingService != null) {
            spellingService.refreshFloatWindow();
        }
    }

    private void refreshSpelling() {
        if (spellingService != null) {
            spellingService.resetFloatWindow();
        }
    }

    private void notifyPlaceChange(int type, Player wrapper) {
        if (listeners == null) return;
        for (GuildListener listener : listeners) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onPlaceChange(type, wrapper);
                }
            });
        }
    }

    private void showSpellingResult() {
        // currentCode is read when the posted runnable runs, not when it is posted.
        handler.post(() -> SpellingRoomManager.showModeDialog(currentCode, SpellingPatternParam.GUILD, null));
    }

    private void startService() {
        // With no attached service the service is started; otherwise its float window is hidden.
        if (spellingService == null) {
            BaseService.startServiceCompat(BaseApp.getInstance(), SpellingService.class);
        }else {
            spellingService.hideFloatWindow();
        }
    }

    private void stopService() {
        // Nothing is stopped unless a service was attached through setService.
        if (spellingService != null) {
            BaseService.stopServiceCompat(BaseApp.getInstance(), SpellingService.class);
        }
    }

    private void resetRoom() {
        // Status 0 makes isInRoom, isStarted and isFinished all false.
        status = 0;
        presenter.disconnect();
    }

    private void enterMatching() {
        status = 2;
    }

    private void enterMatchFailed() {
        status = 1;
    }

    private void enterBegun() {
        status = 3;
        // The timer starts together with the status change to 3.
        presenter.startTimer();
    }

    private void finishMatch() {
        status = 4;
        presenter.stopTimer();
        stopService();
    }

    private void leaveRoom2() {
        // After a dissolve or kick, the service stops only when the spelling screen is on top; in
        // every other case it stops unconditionally.
        if (dissolved != null) {
            if (ActivityStack.getInstance().getTopActivity() instanceof SpellingActivity) {
                stopService();
            }
        }else {
            stopService();
        }
    }

    private CampPlayer wrapCampPlayer(Player wrapper, boolean isBlue) {
        return new CampPlayer(wrapper, isBlue);
    }

    public void onStop() {}
}
