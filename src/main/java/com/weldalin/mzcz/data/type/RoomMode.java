/*
 * Room mode codes in which WORDS is 1 and TIME is 2, the reverse of SpellingMode.
 */
package com.weldalin.mzcz.data.type;

public @interface RoomMode {
    int WORDS = 1;
    int TIME = 2;
}
