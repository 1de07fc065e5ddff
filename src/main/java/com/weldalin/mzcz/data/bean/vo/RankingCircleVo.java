package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * Plain holder for one ranked circle. hot and count are strings, and id and rank are boxed.
 */
public class RankingCircleVo implements BizMarker {

    public Integer id;
    public String hot;
    public Integer rank;
    public String image;
    public String name;
    public String count;
}
