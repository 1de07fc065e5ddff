/*
 * Groups a ranking's name and rule text with its list of ranked guild entries.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

public class GuildRankingHeadVo implements BizMarker {

    public String rankName;
    public String rankRule;
    public List<GuildRankingVo> guildRankingVos;


}
