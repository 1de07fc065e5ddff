package com.weldalin.mzcz.lib.privilege;

/**
 * 权限项目枚举
 */
public @interface PrivilegeType {
    /**
     * 动态语音时长
     */
    String DYNAMIC_VOICE_HOUR = "dynamic_voice_hour";

    /**
     * 历史章节
     */
    String CHAPTER_HISTORY = "chapter_history";

    /**
     * 保留垃圾箱删除内容的天数
     */
    String TRASH_DEADLINE = "chapter_history_day";

    /**
     * 	是否可以使用动态表情
     */
    String USE_GIF = "use_gif";

    /**
     * 主页背景
     */
    String HOMEPAGE_BACKGROUND = "homepage_background";

    /**
     * 白名单应用数量
     */
    String ROOM_WHITE_SHEET = "black_home";

    /**
     * 好友分组
     */
    String FRIEND_GROUP = "friend_grouping";
}
