package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 会员信息vo
 */
public class VipInfoVo implements BizMarker {
    /** 昵称 */
    public String nickname;
    /** 头像链接 */
    public String avatar;
    /** 信息 */
    public String info;
    /** 等级卡片列表 */
    public List<VipInfoCardVo> vips;
}
