/*
 * Models a survival or PK room on top of RegularSpellingRoom, adding team data, word-count win
 * bounds and a per-seat view of the own team. setRoomDetail must run first, because it fills
 * winRange, both teams and the playerExtremities map keyed by uuid, which most other methods
 * dereference. Each incoming event goes through the base handler first, then types 10001 and 10002
 * are handled here. Joins and leaves flow through notifyPlaceChange, which keeps each seat's
 * wrapper in step with the players map, and a separate blockedUntil map holds 60-second block
 * deadlines per user.
 */
package com.weldalin.mzcz.lib.spelling.extremity;

import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventBegin;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventReconnect;
import com.weldalin.mzcz.data.bean.doo.SpellingEventWordsRange;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingWordsRangeDialog;
import com.weldalin.mzcz.utils.IdGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>生存战PK房间</b>
 */
public class ExtremityRoom extends RegularSpellingRoom {
    private Long createTime2;
    private Long lastUpdateTime;
    
    /** 生存战PK赛信息 **/
    private SpellingRoomDto.WinRangeInfo winRange;
    /** 自己的队伍信息 **/
    private SpellingRoomDto.TeamInfo ownTeam;
    /** 对手的队伍信息 **/
    private SpellingRoomDto.TeamInfo targetTeam;
    
    /**
     * One seat per own-team member from the last setRoomDetail; a seat's wrapper is null while
     * that member is out of the room.
     */
    private Map<String, PlayerExtremity> playerExtremities;
    /** 屏蔽玩家结束的时间 **/
    private Map<String, Long> blockedUntil;
    
    public ExtremityRoom(SpellingPatternParam patternParam) {
        this.patternParam = patternParam;
    }

    /**
     * winRange must already be set by setRoomDetail. It is changed in place, so the object
     * returned by getWinRange shows the new bounds.
     */
    private void onWordsRangeEvent(SpellingEventWordsRange event) {
        // The bounds are written before any listener runs, so onWordsRange handlers that read
        // getWinRange already see the new values.
        winRange.winMinRange = event.minWords;
        winRange.winMaxRange = event.maxWords;
        mainHandler.post(() -> SpellingWordsRangeDialog.newInstance(event.minWords, event.maxWords).showDefault());
        if (listeners != null) {
            for (RegularSpellingListener listener : listeners) {
                // Each listener gets its own post to the main thread, so callbacks run in listener
                // order after the dialog post.
                mainHandler.post(() -> {
                    if (listener instanceof SpellingExtremityListener) {
                        ((SpellingExtremityListener) listener).onWordsRange();
                    }
                });
            }
        }
    }

    @Override
    public String getRoomName() {
        return patternParam == SpellingPatternParam.SURVIVAL ? "生存战" : patternParam == SpellingPatternParam.PK ? "PK赛" : "错误";
    }
    
    @Override
    public String getModeLabel() {
        switch (patternParam) {
            case SURVIVAL:
            case PK:
                // Any spellingMode other than 2 is labelled as time here, for example PK with mode
                // 2 gives the PK name followed by 字数.
                return String.format("%s·%s", patternParam.getName(), spellingMode == 2 ? "字数" : "时间");
        }
        return "错误";
    }

    @Override
    public String getConditionLabel() {
        switch (patternParam) {
            case SURVIVAL:
            case PK:
                // The condition value gets a unit by mode, for example 500 with mode 2 gives 500字
                // and 30 with mode 1 gives 30分钟.
                return conditionValue + (spellingMode == 2 ? "字" : "分钟");
        }
        return "错误";
    }

    /**
     * @return 最后更新时间, 开始后为开始时间
     */
    public long getStartTime() {
        // Unboxes a Long, so it must not be called before setRoomDetail or handleBegin has set
        // lastUpdateTime.
        return lastUpdateTime;
    }

    /**
     * @return 自己的队伍信息
     */
    public SpellingRoomDto.TeamInfo getOwnTeam() {
        return ownTeam;
    }

    /**
     * @return 按进入时间升序返回玩家, 空位排在后面
     */
    public List<PlayerExtremity> pauseService() {
        List<PlayerExtremity> list = new ArrayList<>(playerExtremities.values());
        // Occupied seats sort by wrapper.enterTime, earliest first, and any occupied seat comes
        // before an empty one.
        Collections.sort(list, (oa, ob) -> {
            if (oa.wrapper != null && ob.wrapper != null) {
                return oa.wrapper.enterTime < ob.wrapper.enterTime ? -1 : (oa.wrapper.enterTime == ob.wrapper.enterTime ? 0 : 1);
            } else if (oa.wrapper != null) {
                return -1;
            } else {
                return 1;
            }
        });
        return list;
    }

    @Override
    public void addListener(RegularSpellingListener listener) {
        if (listener instanceof SpellingExtremityListener) {
            super.addListener(listener);
        } else {
            throw new IllegalArgumentException("请使用SpellingExtremityStageListener对象");
        }
    }

    /**
     * @return 模式名称: 时间 / 字数
     */
    public String notifyBegin() {
        // Unlike getModeLabel, only 1 and 2 are mapped here and any other value yields 错误.
        return spellingMode == 1 ? "时间" : spellingMode == 2 ? "字数" : "错误";
    }

    /**
     * @return 对手的队伍信息
     */
    public SpellingRoomDto.TeamInfo notifyFinish() {
        return targetTeam;
    }

    /**
     * @return 胜利字数范围信息
     */
    public SpellingRoomDto.WinRangeInfo getWinRange() {
        return winRange;
    }

    /**
     * @return 是否PK赛
     */
    public boolean notifyUrgePlay() {
        return patternParam == SpellingPatternParam.PK;
    }

    /**
     * @return 是否生存战
     */
    public boolean isSurvival() {
        return patternParam == SpellingPatternParam.SURVIVAL;
    }
    
    @Override
    public boolean isAllPrepared() {
        // Any empty seat or any seated player not prepared gives false; an own team with no
        // members gives true.
        for (PlayerExtremity extremity : playerExtremities.values()) {
            if (extremity.wrapper == null || !extremity.wrapper.prepare) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 解除屏蔽
     * @param userId    玩家Id
     */
    public void unblockPlayer(String userId) {
        if (blockedUntil != null) {
            blockedUntil.remove(userId);
        }
    }
    
    /**
     * @return  屏蔽结束时间, 剩余不足1秒或未屏蔽时为 null
     */
    public Long getBlockedTime(String userId) {
        if (blockedUntil == null) return null;

        Long blockedUntil = this.blockedUntil.get(userId);
        if (blockedUntil == null) return null;
        
        // An entry counts only with more than one second left. For example, when blocked at time
        // t, a check at t+59500 sees 500 ms left, removes the entry and returns null.
        if ((blockedUntil - System.currentTimeMillis()) > 1000) {
            return blockedUntil;
        } else {
            this.blockedUntil.remove(userId);
            return null;
        }
    }
    
    @Override
    public int getPlayerCount() {
        return playerExtremities.size();
    }

    /**
     * 屏蔽玩家60s
     * @param userId		玩家Id
     */
    public void blockPlayer(String userId) {
        if (blockedUntil == null) {
            blockedUntil = new HashMap<>();
        }
        // Blocking again overwrites the deadline, so it restarts the full 60 seconds.
        blockedUntil.put(userId, System.currentTimeMillis() + 60_000);
    }

    @Override
    public void setRoomDetail(SpellingRoomDetailDto roomDetailDto) {
        // The base detail is applied first so that getPlayerById below can see the players in the
        // new detail.
        super.setRoomDetail(roomDetailDto);
        SpellingRoomDto mySpellingRoomDto = roomDetailDto.userRoom;
        // 赋值
        createTime2 = mySpellingRoomDto.createTime;
        lastUpdateTime = mySpellingRoomDto.updateTime;
        winRange = mySpellingRoomDto.winRangeInfo;
        ownTeam = mySpellingRoomDto.teamInfo.ownTeam;
        // parse
        playerExtremities = new HashMap<>();
        for (SpellingRoomDto.MemberInfo member : ownTeam.members) {
            Player wrapper = getPlayerById(member.uuid);
            // A member who is not in the room yet gets a placeholder seat built from the team data
            // alone.
            if (wrapper == null) {
                playerExtremities.put(member.uuid, new PlayerExtremity(member.uuid, member.imageUrl, member.nickName));
            } else {
                playerExtremities.put(member.uuid, new PlayerExtremity(wrapper));
            }
        }
        targetTeam = roomDetailDto.userRoom.teamInfo.targetTeam;
    }

    /**
     * Returns null for a player who is not in the own team.
     */
    public PlayerExtremity findExtremity(Player wrapper) {
        return playerExtremities.get(wrapper.uid);
    }
    
    @Override
    protected void handleEvent(SpellingEvent event) {
        // The base class handles every event first, and only types 10001 and 10002 get the extra
        // handling below.
        super.handleEvent(event);
        switch (event.getType()) {
            // 更新词汇范围
            case 10001:
                onWordsRangeEvent((SpellingEventWordsRange) event);
                break;
            case 10002:
                onReconnect((SpellingEventReconnect) event);
                break;
        }
    }

    @Override
    protected void handleBegin(SpellingEventBegin event) {
        // Set before the base handler runs, so getStartTime already returns the begin time by the
        // time listeners fire.
        lastUpdateTime = event.beginTime;
        super.handleBegin(event);
    }
    
    private void onReconnect(SpellingEventReconnect event) {
        if (event.userId.equals(currentPlayer.uid)) {
            // The check only applies to the current user, and the session is saved only when the
            // device id differs, so the room can be rejoined later from the reconnect flow.
            if (!IdGenerator.getDeviceId().equals(event.deviceId)) {
                // 账号在其它设备重连
                SpellingRoomManager.getInstance().startSession(patternParam, currentCode);
                roomController.sendText("您的账号被踢下线了");
            }
        }
    }
    
    @Override
    protected void handleLeave(SpellingEventLeave event) {
        // Leaves are ignored while not in the room, for unknown user ids and for the current
        // player.
        if (!isInRoom()) return;

        Player leave = players.get(event.userId);
        if (leave == null || isSelf(leave)) return;

        // 从房间移除
        players.remove(leave.uid);
        // The player is kept in playerCache after leaving the players map.
        playerCache.put(leave.uid, leave);
        // Change code 2 also empties that player's seat and marks it as convene.
        notifyPlaceChange(2, leave);
        // 房主转让 (如果离开的是房主)
        if (leave.owner) {
            // A null ownerId dissolves the room and returns it to waiting.
            if (event.ownerId == null) {
                notifyDissolve();
                resetToWaiting();
            }
            else {
                Player owner = players.get(event.ownerId);
                if (owner != null) {
                    owner.owner = true;
                    // The new owner is marked prepared as well, and change code -1 skips the seat
                    // updates below and only reaches the base class.
                    owner.prepare = true;
                    notifyPlaceChange(-1, owner);
                }
            }
        }
    }
    
    @Override
    protected void notifyPlaceChange(int change, Player wrapper) {
        // Code 1 means a player took a seat: the seat gets the wrapper and loses the convene mark,
        // and any block on that user is lifted. The player must belong to the own team, since the
        // seat is dereferenced without a null check.
        if (change == 1) {
            PlayerExtremity extremity = findExtremity(wrapper);
            extremity.isConvene = false;
            extremity.wrapper = wrapper;
            unblockPlayer(wrapper.uid);
        } else if (change == 2) {
            PlayerExtremity extremity = findExtremity(wrapper);
            extremity.isConvene = true;
            extremity.wrapper = null;
        }
        // Seat state is updated before the base class notifies listeners, so they already see the
        // new seat.
        super.notifyPlaceChange(change, wrapper);
    }
}
