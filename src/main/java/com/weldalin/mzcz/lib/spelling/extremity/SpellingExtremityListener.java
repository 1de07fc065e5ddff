package com.weldalin.mzcz.lib.spelling.extremity;

import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;

/**
 * 生存战/PK赛房间监听器
 */
public interface SpellingExtremityListener extends RegularSpellingListener {
    /**
     * 词汇范围变更
     */
    void onWordsRange();
}
