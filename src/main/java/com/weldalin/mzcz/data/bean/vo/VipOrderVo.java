/*
 * Holds one membership order as display strings, together with its user type.
 */
package com.weldalin.mzcz.data.bean.vo;

import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/** 会员订单信息 */
public class VipOrderVo implements BizMarker {
    public @UserType int userType;
    public String name; // 会员类型名称
    public String orderId; // 订单id
    public String price; // 支付价格
    public String time; // 支付时间
    public String count; // 购买月数
}
