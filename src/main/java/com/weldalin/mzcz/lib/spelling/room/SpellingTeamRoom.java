/*
 * Keeps the team-mode roster as two maps keyed by user uid, one per side, and updates them by
 * overriding RegularSpellingRoom's event hooks for enter, leave, kick-out, prepare, waiver, plus
 * type-63 team switches. An identity of 1 places a user in team one and any other value places
 * them in team two. Seat changes call notifyPlaceChange with a reason code that differs by event
 * and side. Players who leave or are kicked are also put in playerCache. Both maps are null until
 * loadPlayers runs, so the accessors depend on it being called first.
 */
package com.weldalin.mzcz.lib.spelling.room;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.doo.SpellingEventEnter;
import com.weldalin.mzcz.data.bean.doo.SpellingEventKickOut;
import com.weldalin.mzcz.data.bean.doo.SpellingEventLeave;
import com.weldalin.mzcz.data.bean.doo.SpellingEventPrepare;
import com.weldalin.mzcz.data.bean.doo.SpellingEventTeamToggle;
import com.weldalin.mzcz.data.bean.doo.SpellingEventWaiver;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDetailDto;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomUserDto;
import com.weldalin.mzcz.data.bean.dto.SpellingUserDto;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模式：组队
 */
public class SpellingTeamRoom extends RegularSpellingRoom {
    private Map<String, Player> teamOne;
    private Map<String, Player> teamTwo;

    public SpellingTeamRoom() {
        super();
        patternParam = SpellingPatternParam.TEAM;
    }

    @Override
    protected void loadPlayers(SpellingRoomDetailDto roomDetail) {
        // Fresh maps are built on every load, so members from a previous room detail are dropped
        // rather than merged.
        teamOne = new HashMap<>();
        teamTwo = new HashMap<>();
        for (SpellingRoomUserDto user : roomDetail.userList) {
            addUser(user);
        }
    }

    private void addUser(SpellingRoomUserDto user) {
        // Only identity 1 means team one; every other value, including 0, goes to team two.
        if (user.identity == 1) {
            teamOne.put(user.userUuid, new Player(user));
        } else {
            teamTwo.put(user.userUuid, new Player(user));
        }
    }

    @Override
    protected void handleEnter(SpellingEventEnter event) {
        if (!isInRoom()) {// 不在房间忽略
            return;
        }
        SpellingUserDto user = event.user;
        String uid = user.userUuid;
        if (user.identity == 1) {
            // A uid that is already on the team is ignored, so a repeated enter event neither
            // replaces the Player nor sends a second notification.
            if (!teamOne.containsKey(uid)) {
                Player player = new Player(event);
                teamOne.put(player.uid, player);
                notifyPlaceChange(100, player);
            }
        } else if (!teamTwo.containsKey(uid)) {
            Player player = new Player(event);
            teamTwo.put(player.uid, player);
            notifyPlaceChange(101, player);
        }
    }

    @Nullable
    @Override
    public Player getPlayerById(String userId) {
        // Team one is checked first. A uid found in neither map yields null from team two's get.
        if (teamOne.containsKey(userId)) {
            return teamOne.get(userId);
        }
        return teamTwo.get(userId);
    }

    @Override
    protected void handleLeave(SpellingEventLeave event) {
        if (!isInRoom()) {
            return;
        }
        if (teamOne.containsKey(event.userId)) {
            Player player = teamOne.get(event.userId);
            // Leave events about the current user are skipped.
            if (player != null && !isSelf(player)) {
                if (player.owner) {
                    // 房主离开默认房间被销毁
                    notifyDissolve();
                    resetToWaiting();
                } else {
                    teamOne.remove(player.uid);
                    notifyPlaceChange(102, player);
                }
                // The departing player is cached in both branches, including the owner case, where
                // the map entry itself is not removed.
                playerCache.put(player.uid, player);
            }
        } else {
            Player player = teamTwo.get(event.userId);
            if (player != null && !isSelf(player)) {
                if (player.owner) {
                    // 房主离开默认房间被销毁
                    notifyDissolve();
                    resetToWaiting();
                } else {
                    teamTwo.remove(player.uid);
                    notifyPlaceChange(103, player);
                }
                playerCache.put(player.uid, player);
            }
        }
    }

    @Override
    protected void handleKickOut(SpellingEventKickOut event) {
        if (!isInRoom()) {
            return;
        }
        if (teamOne.containsKey(event.userId)) {
            Player player = teamOne.get(event.userId);
            if (player != null) {
                // A kick-out of the current user is handled, unlike a leave: listeners get
                // notifyKitOut and the room resets. Other players are removed with the same reason
                // codes used for a leave, 102 or 103.
                if (isSelf(player)) {
                    notifyKitOut();
                    resetToWaiting();
                } else {
                    teamOne.remove(player.uid);
                    notifyPlaceChange(102, player);
                }
                playerCache.put(player.uid, player);
            }
        } else {
            Player player = teamTwo.get(event.userId);
            if (player != null) {
                if (isSelf(player)) {
                    notifyKitOut();
                    resetToWaiting();
                } else {
                    teamTwo.remove(player.uid);
                    notifyPlaceChange(103, player);
                }
                playerCache.put(player.uid, player);
            }
        }
    }

    @Override
    protected void handlePrepare(SpellingEventPrepare event) {
        if (!isInRoom()) {
            return;
        }
        // A room-wide event applies isPrepare to every non-owner on both teams and forces owners
        // to prepared. It then sends one notification with reason 0 and a null player instead of
        // one per member.
        if (event.isAll()) {
            for (Player player : teamOne.values()) {
                if (player.owner) {
                    player.prepare = true;
                } else {
                    player.prepare = event.isPrepare;
                }
            }
            for (Player player : teamTwo.values()) {
                if (player.owner) {
                    player.prepare = true;
                } else {
                    player.prepare = event.isPrepare;
                }
            }

            // currentPlayer is updated separately from the map entries, using the same owner rule.
            Player she = currentPlayer;
            if (!she.owner) {
                she.prepare = event.isPrepare;
            }
            notifyPlaceChange(0, null);// 全体准备通知
        } else {
            // For a single-user event, currentPlayer is set directly, without the owner rule that
            // applyPrepare applies.
            if (currentPlayer.uid.equals(event.userId)) {
                currentPlayer.prepare = event.isPrepare;
            }

            // A uid absent from team one is looked up in team two, and applyPrepare does nothing
            // if the uid is in neither.
            if (teamOne.containsKey(event.userId)) {
                applyPrepare(teamOne, event, 104);
            } else {
                applyPrepare(teamTwo, event, 105);
            }
        }
    }

    private void applyPrepare(Map<String, Player> team, SpellingEventPrepare event, final int reason) {
        Player player = team.get(event.userId);
        if (player != null) {
            // Owners are always kept prepared and produce no place-change notification.
            if (player.owner) {// 房主兜底
                player.prepare = true;
            } else {
                player.prepare = event.isPrepare;
                notifyPlaceChange(reason, player);
            }
        }
    }

    @Override
    protected void handleWaiver(SpellingEventWaiver event) {
        if (teamOne.containsKey(event.userId)) {
            Player player = teamOne.get(event.userId);
            // The waive flag is set only for other players, and nothing in this class clears it.
            if (player != null && !isSelf(player)) {
                player.waive = true;
                notifyPlaceChange(106, player);
            }
        } else {
            Player player = teamTwo.get(event.userId);
            if (player != null && !isSelf(player)) {
                player.waive = true;
                notifyPlaceChange(107, player);
            }
        }
    }

    @Override
    protected void handleEvent(SpellingEvent event) {
        // The parent handles the event first; only type 63 gets the extra team-switch handling
        // here.
        super.handleEvent(event);
        if (event.getType() == 63) {
            SpellingEventTeamToggle team = (SpellingEventTeamToggle) event;
            SpellingRoomUserDto userDto = team.user;
            String uid = userDto.userUuid;
            Player player = new Player(userDto);

            // The uid is removed from the opposite team before it is inserted, so a user is in
            // only one map after a switch. The stored Player and the one passed to listeners are
            // separate instances built from the same user data.
            if (team.identity == 1) {// 进入队伍一
                teamTwo.remove(uid);
                teamOne.put(uid, new Player(team.user));
                notifyPlaceChange(108, player);
            } else {// 进入队伍二
                teamOne.remove(uid);
                teamTwo.put(uid, new Player(team.user));
                notifyPlaceChange(109, player);
            }
        }
    }

    @Override
    public boolean isAllPrepared() {
        // 队伍空判断有效房间
        if (teamOne.size() < 1) {
            return false;
        }

        if (teamTwo.size() < 1) {
            return false;
        }

        for (Player player : teamOne.values()) {
            if (!player.prepare) {
                return false;
            }
        }

        for (Player player : teamTwo.values()) {
            if (!player.prepare) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getPlayerCount() {
        return teamOne.size() + teamTwo.size();
    }

    // 已准备的人数
    @Override
    public int getRemainingTime() {
        // For example, 2 of 3 prepared in team one and 1 of 2 prepared in team two returns 3.
        int remainingTime = 0;
        for (Player player : teamOne.values()) {
            if (player.prepare) {
                remainingTime++;
            }
        }

        for (Player player : teamTwo.values()) {
            if (player.prepare) {
                remainingTime++;
            }
        }

        return remainingTime;
    }

    @Override
    public int getRoomPlayerCount() {
        return getPlayerCount();
    }

    /**
     * @return 队伍一人数/最大人数
     */
    public String getLeftCountText() {
        // The same maxPlayer is shown as the cap for each side. For example, 2 members with
        // maxPlayer 5 gives "2/5".
        return teamOne.size() + "/" + maxPlayer;
    }

    /**
     * Returns the live team-one map, so a caller's changes alter the roster directly, unlike
     * getLeftPlayers, which copies the values into a new list.
     */
    public Map<String, Player> onSelfMentioned() {
        return teamOne;
    }

    public List<Player> getLeftPlayers() {
        return new ArrayList<>(teamOne.values());
    }

    /**
     * @return 队伍二人数/最大人数
     */
    public String getRightCountText() {
        return teamTwo.size() + "/" + maxPlayer;
    }

    public Map<String, Player> notifyFinish() {
        // Returns the live team-two map itself, not a copy.
        return teamTwo;
    }

    public List<Player> getRightPlayers() {
        return new ArrayList<>(teamTwo.values());
    }

    // 当前玩家是否在队伍一
    public boolean isSelfInLeftTeam() {
        // Compares each member's uid with currentPlayer's uid and returns false if there is no
        // match in team one.
        for (Player player : teamOne.values()) {
            if (player.uid.equals(currentPlayer.uid)) {
                return true;
            }
        }
        return false;
    }

    // 当前玩家是否在队伍二
    public boolean isSelfInRightTeam() {
        for (Player player : teamTwo.values()) {
            if (player.uid.equals(currentPlayer.uid)) {
                return true;
            }
        }
        return false;
    }
}
