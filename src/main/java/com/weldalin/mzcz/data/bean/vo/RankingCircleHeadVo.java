package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Groups three RankingCircleVo slots; the elements start null.
 */
public class RankingCircleHeadVo implements BizMarker {

    public RankingCircleVo[] vos = new RankingCircleVo[3];
}
