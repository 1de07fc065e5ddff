package com.weldalin.mzcz.mvp.view.write.spelling;

/**
 * 描述: 过滤器类型注解
 */
public @interface SpellingFilterType {
    /** 时长 */
    int TIME = 1;
    /**
     * Values run from 1 to 4 and must stay distinct.
     */
    int WORD = 2;
    /** 人数 */
    int PEOPLE = 3;
    int MOS = 4;
}
