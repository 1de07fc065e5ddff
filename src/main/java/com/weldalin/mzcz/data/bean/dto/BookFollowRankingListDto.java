/*
 * Follow ranking page: a paged list of ranking entries plus the signed-in user's own entry.
 */
package com.weldalin.mzcz.data.bean.dto;

public class BookFollowRankingListDto {
    public PageList<RankingListDto.RankingDto> rankList;
    /**
     * 登录用户的排名，如果没有该字段或者没有 ranking sort 说明未获得排名或者未登录
     */
    public RankingListDto.RankingDto ownRank;
}
