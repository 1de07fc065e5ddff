/*
 * Maps each spelling mode to a display name and two independent numeric codes. playType is matched
 * against a room's gameType, and messagePattern against invite patterns. The two codes differ for
 * several modes, so parsePlayType(3) gives KNOCKOUT while parseMessagePattern(3) gives TEAM. Codes
 * that match no constant map to UNKNOWN, never to null.
 */
package com.weldalin.mzcz.lib.spelling;

/**
 * 拼字模式
 */
public enum SpellingPatternParam {

    UNKNOWN("未知", -1, -1),
    REGULAR("常规赛", 0, 1),
    KNOCKOUT("淘汰赛", 3, 2),
    TEAM("团队赛", 5, 3),
    GUILD("公会赛", 6, 4),
    SURVIVAL("生存战", 7, 7),
    PK("PK赛", 8, 8),
    QUALIFY("排位赛", 9, 9);

    private String name;
    private int playType;
    private int messagePattern;

    SpellingPatternParam(String name, int playType, int messagePattern) {
        this.name = name;
        this.playType = playType;
        this.messagePattern = messagePattern;
    }

    public static SpellingPatternParam parseMessagePattern(int messagePattern) {
        for (SpellingPatternParam param : values()) {
            if (messagePattern == param.messagePattern) {
                return param;
            }
        }
        return UNKNOWN;
    }

    public static SpellingPatternParam parsePlayType(int playType) {
        for (SpellingPatternParam param : values()) {
            if (playType == param.playType) {
                return param;
            }
        }
        return UNKNOWN;
    }

    public int getMessagePattern() {
        return messagePattern;
    }

    public String getName() {
        return name;
    }

    public int getPlayType() {
        return playType;
    }
}
