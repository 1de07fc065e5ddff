/*
 * Holds one guild's identity (code, image, name, weekly score) and its seated players, keyed by
 * user uid in insertion order. It is filled from a guild-info DTO, and a match-result event can
 * overwrite part of it. The room adds and removes players directly through the live map that
 * getPlayerMap returns. getPlayerList builds a new list on each call, but the Player objects in it
 * are shared, so changes to their flags show up everywhere.
 */
package com.weldalin.mzcz.lib.spelling.guild;

import com.weldalin.mzcz.data.bean.doo.SpellingEventGuildMatchResult;
import com.weldalin.mzcz.data.bean.dto.SpellingGuildInfoDto;
import com.weldalin.mzcz.data.bean.vo.CampPlayer;
import com.weldalin.mzcz.data.bean.vo.Player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuildState {
    private String groupCode;
    private String groupImage;
    private String groupName;
    private Integer weekScore;
    private Map<String, CampPlayer> players;

    public GuildState() {
        // LinkedHashMap keeps join order. Re-adding a uid that is already present replaces the
        // value without moving its position.
        players = new LinkedHashMap<>();
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getWeekScore() {
        return weekScore;
    }

    public void applyGuildInfo(SpellingGuildInfoDto dto) {
        if (dto == null) return;
        groupCode = dto.groupCode;
        groupImage = dto.groupImg;
        groupName = dto.groupName;
        weekScore = dto.weekScore;
    }

    public void applyMatchResult(SpellingEventGuildMatchResult event) {
        // The match event carries no guild code, so groupCode keeps the value from applyGuildInfo.
        if (event == null) return;
        groupImage = event.guildImage;
        groupName = event.guildName;
        weekScore = event.guildScore;
    }

    public void addPlayer(CampPlayer campPlayer) {
        players.put(campPlayer.wrapper.uid, campPlayer);
    }

    public void setCampBlue(boolean isCampBlue) {
        for (CampPlayer campPlayer : players.values()) {
            campPlayer.isBlue = isCampBlue;
        }
    }

    public Map<String, CampPlayer> getPlayerMap() {
        return players;
    }

    public List<Player> getPlayerList() {
        List<Player> result = new ArrayList<>(players.size());
        for (CampPlayer campPlayer : players.values()) {
            result.add(campPlayer.wrapper);
        }
        return result;
    }
}
