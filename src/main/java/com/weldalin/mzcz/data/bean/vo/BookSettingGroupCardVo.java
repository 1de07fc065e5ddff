package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 设定分组卡片
 */
public class BookSettingGroupCardVo implements BizMarker {
    public String id;
    public String name;
    public String count; // 已格式化的设定数量
}
