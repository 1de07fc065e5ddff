/*
 * Maps the two room kinds to their message codes. Unlike SpellingPatternParam, an unmatched code
 * parses to null rather than to a fallback constant: 2 gives COMPARTMENT and 3 gives null, so
 * callers must check the result.
 */
package com.weldalin.mzcz.lib.spelling;

import androidx.annotation.Nullable;

public enum SpellingRoomType {

    NORMAL("普通房", 1),
    COMPARTMENT("包房", 2);

    private String name;
    private int messageCode;

    SpellingRoomType(String name, int messageCode) {
        this.name = name;
        this.messageCode = messageCode;
    }

    @Nullable
    public static SpellingRoomType parseMessageCode(int code) {
        for (SpellingRoomType type : values()) {
            if (code == type.messageCode) {
                return type;
            }
        }
        return null;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public String getName() {
        return name;
    }
}
