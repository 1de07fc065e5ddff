package com.weldalin.mzcz.listener2;

import com.weldalin.mzcz.data.bean.doo.SpellingMatchCondition;
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;

/**
 * <p>
 * 拼字匹配房间
 */
public interface SpellingMatchListener {
    /**
     * 拼字匹配房间
     * @param mode      模式
     * @param host      房主匹配条件
     * @param pattern   规则
     */
    void onSpellingMatch(@SpellingMode int mode, SpellingMatchCondition host, SpellingPatternParam pattern);

    /**
     * 比拼匹配队伍
     * @param mode      模式
     * @param host      房主或1队长匹配条件
     * @param teammate  下家或2队长匹配条件
     * @param pattern   规则
     */
    void onSpellingTeamMatch(int mode, SpellingMatchCondition host, SpellingMatchCondition teammate, SpellingPatternParam pattern);
}
