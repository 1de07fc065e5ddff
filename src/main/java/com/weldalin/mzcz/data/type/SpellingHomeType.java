package com.weldalin.mzcz.data.type;

/**
 * 拼点首页列表项类型
 */
public @interface SpellingHomeType {
    // 头部
    int HEAD_ONE = 0;
    // 标题
    int TITLE_ONE = 1;
    // 游戏房间
    int GAME_ROOM_THREE = 2;
    // 开始游戏
    int GAME_START_TWO = 3;
    // 推荐房间
    int RECOMMEND_ROOM_ONE = 4;
}
