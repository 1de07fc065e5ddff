/*
 * Holds one public boolean flag for the header's unread-message state, false until assigned.
 */
package com.weldalin.mzcz.data.bean.vo.spelling;

/**
 * 接龙游戏——头部Header数据类
 */
public class SpellingHomeHeadVo {
    public boolean hasNotReadMsg;
}
