/*
 * Regular spelling listener that is also told when a knockout stage advances.
 */
package com.weldalin.mzcz.lib.spelling.knockout;

import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;

public interface KnockoutTimeListener extends RegularSpellingListener {
    /*** 淘汰赛阶段更新（下一关） */
    void onKnockoutTimeUpdate();
}
