/*
 * Spelling mode codes in which TIME is 1 and WORDS is 2, the reverse of RoomMode.
 */
package com.weldalin.mzcz.data.type;

public @interface SpellingMode {
    /**
     * 计时模式
     */
    int TIME = 1;
    /**
     * 字数模式
     */
    int WORDS = 2;
    /**
     * 倒计时模式
     */
    int COUNTDOWN = 3;
}
