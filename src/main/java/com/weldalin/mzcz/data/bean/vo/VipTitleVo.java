package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 会员标题
 */
public class VipTitleVo implements BizMarker {
    /** 名称 */
    public String name;
    /** 信息 */
    public String info;
}
