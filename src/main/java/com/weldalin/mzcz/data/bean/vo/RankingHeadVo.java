/*
 * Holds a fixed three-slot array of ranking entries, each slot starting null.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class RankingHeadVo implements BizMarker {

    public RankingVo[] vos = new RankingVo[3];
}
