/*
 * Ranking page: its name and rule, the user's own guild summary in myUnion, and a paged list of
 * GuildRankingDto rows.
 */
package com.weldalin.mzcz.data.bean.dto.guild;

import com.weldalin.mzcz.data.bean.dto.PageList;

/**
 * 联盟排行
 */
public class GuildRankingInfoDto {

    public String rankName;
    public String rankRule;
    public MyUnionBean myUnion;
    public PageList<GuildRankingDto> list;

    public static class MyUnionBean {
        public String groupCode;
        public String groupName;
        public String groupImg;
        public int maxMember;
        public int memberCnt;
        public int weekScore;//本周贡献
        public int writeWordSize;//累计贡献
        public Integer sort; // null：未上榜
    }

}
