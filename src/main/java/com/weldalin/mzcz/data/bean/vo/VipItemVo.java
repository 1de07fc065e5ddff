package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 会员权益vo
 */
public class VipItemVo implements BizMarker {
    /** 名称 */
    public String name;
    /** 会员图标 */
    public String image;
    /** 权益图标 */
    public String statusImage;
}
