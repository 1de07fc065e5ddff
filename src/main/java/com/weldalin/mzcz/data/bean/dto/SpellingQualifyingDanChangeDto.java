/*
 * Rank change after a match: text lines plus dan info before and after, each with integral and
 * upgradeIntegral.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 比赛结束，等级变动
 */
public class SpellingQualifyingDanChangeDto {
    public List<String> text;
    public DanInfo before;
    public DanInfo after;

    public static class DanInfo {
        public String danName;
        public String danImg;
        public Integer integral;
        public Integer upgradeIntegral;
    }
}
