/*
 * BizMarker item carrying a single info string supplied at construction.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class EmptyVo implements BizMarker {
    public String info;

    public EmptyVo(String info) {
        this.info = info;
    }
}
