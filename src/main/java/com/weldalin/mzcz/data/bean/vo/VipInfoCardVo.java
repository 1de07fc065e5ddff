package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 会员信息卡片vo
 */
public class VipInfoCardVo implements BizMarker {
    /** 会员类型 */
    public int vipType;
    /** 标题 */
    public String name;
    /** 描述 */
    public String desc;
    /** 是否生效 */
    public boolean valid;
    /** 有效期 */
    public String expireDesc;
    /** 特权列表 */
    public List<BizMarker> vipPrivileges;
}
