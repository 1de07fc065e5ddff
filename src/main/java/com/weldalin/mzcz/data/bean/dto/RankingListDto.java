/*
 * A ranking page; ownRank is kept apart from rankList as a single entry of the same type.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 排名列表
 */
public class RankingListDto {
    public List<RankingDto> rankList;
    public RankingDto ownRank;

    /**
     * Static nested, so it can be created without a RankingListDto instance.
     */
    public static class RankingDto {
        public String userUuid;
        public String mzOpenId;
        public String nickName;
        public String userImageUrl;
        public Integer heat;
        public Integer sort;
        public Integer count;
        public Integer userLevel;
        public Integer userType;
        public String userLevelImage;
        public String authenticationImage;
    }
}
