/*
 * Chat kind codes: 1 is a one-to-one chat and 2 is a group chat.
 */
package com.weldalin.mzcz.data.type;

/**
 * 私聊，群聊
 */
public @interface ChatType {
    int SINGLE = 1;
    int GROUP = 2;
}
