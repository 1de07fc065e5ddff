/*
 * Holds string constants used as keys into the key-value stores. Each value is the literal stored
 * key, so changing a constant's string would leave data saved under the old key unreachable.
 */
package com.weldalin.mzcz.storage;

public class StorageKeys {

    /**
     * Book and splash keys use lowercase values that differ from their uppercase constant names.
     */
    public static final String BOOK_TOTAL_WORDS = "book_total_words";

    public static final String BOOK_LATEST_CHAPTER = "book_latest_chapter";

    public static final String SPLASH_BANNER = "splash_banner";

    public static final String SPELLING_ROOM_OWNER_GUIDE = "SPELLING_ROOM_OWNER_GUIDE";

    public static final String SPELLING_ROOM_URGE_TIME = "SPELLING_ROOM_URGE_TIME";

    /**
     * Per-category notice counter keys; each value equals its constant name.
     */
    public static final String NOTICE_AT_COUNT = "NOTICE_AT_COUNT";
    public static final String NOTICE_COMMENT_COUNT = "NOTICE_COMMENT_COUNT";
    public static final String NOTICE_LIKE_COUNT = "NOTICE_LIKE_COUNT";
    public static final String NOTICE_FOLLOW_COUNT = "NOTICE_FOLLOW_COUNT";
    public static final String NOTICE_SYSTEM_COUNT = "NOTICE_SYSTEM_COUNT";

    /**
     * Popup show-time keys, one per screen, each value equal to its constant name.
     */
    public static final String SP_POPUP_HOME_SHOW_TIME = "SP_POPUP_HOME_SHOW_TIME";
    public static final String SP_POPUP_MAIN_SHOW_TIME = "SP_POPUP_MAIN_SHOW_TIME";
    public static final String SP_POPUP_CIRCLE_SHOW_TIME = "SP_POPUP_CIRCLE_SHOW_TIME";
    public static final String SP_POPUP_DISCOVER_SHOW_TIME = "SP_POPUP_DISCOVER_SHOW_TIME";
    public static final String SP_POPUP_BOOKSHELF_SHOW_TIME = "SP_POPUP_BOOKSHELF_SHOW_TIME";
    public static final String SP_POPUP_SPELLING_SHOW_TIME = "SP_POPUP_SPELLING_SHOW_TIME";

    public static final String NOTICE_SYSTEM_TITLE = "NOTICE_SYSTEM_TITLE";
    public static final String NOTICE_SYSTEM_CONTENT_TOP = "NOTICE_SYSTEM_CONTENT_TOP";

    /**
     * Group notice keys, whose values also match their constant names.
     */
    public static final String NOTICE_GROUP_MSG_COUNT = "NOTICE_GROUP_MSG_COUNT";
    public static final String NOTICE_GROUP_CONTENT = "NOTICE_GROUP_CONTENT";
    public static final String NOTICE_GROUP_TIME = "NOTICE_GROUP_TIME";
    public static final String NOTICE_GROUP_CONTENT_TOP = "NOTICE_GROUP_CONTENT_TOP";
}
